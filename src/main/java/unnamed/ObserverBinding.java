package unnamed;

public final class ObserverBinding {

    public final EventSource source;

    public DataObserver observer;

    public ObserverBinding(EventSource eventSource, DataObserver dataObserver) {
        this.source = eventSource;
        this.observer = dataObserver;
        eventSource.addListener(dataObserver);
    }
}
