package unnamed;

/**
 * A value or a check computed from its input, e.g. an analytics value read from the EventStore.
 */
public interface Predicate<T, R> {
    R evaluate(T value);
}
