package unnamed;

/** A ChangeListener that ObserverBinding binds to its EventSource. */
public interface DataObserver extends ChangeListener {
}
