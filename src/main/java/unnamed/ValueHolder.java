package unnamed;

/**
 * Parameters handed to a bonus strategy; strategies without parameters share EMPTY.
 */
public interface ValueHolder {
    ValueHolder EMPTY = new ValueHolder() {
    };
}
