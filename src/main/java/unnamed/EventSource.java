package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public abstract class EventSource {
    public EventSource() {
        new AtomicReference();
    }

    public abstract void addListener(ChangeListener changeListener);

    public abstract void removeListener(ChangeListener changeListener);
}
