package unnamed;

/** Listens to an EventSource. */
public interface ChangeListener {
}
