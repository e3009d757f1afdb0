package unnamed;

/** The base state: one with no super state. */
public final class EmptyState extends BaseSavedState {
}
