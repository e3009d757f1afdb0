package unnamed;

public abstract class EventSource {
    public abstract void addListener(ChangeListener changeListener);

    public abstract void removeListener(ChangeListener changeListener);
}
