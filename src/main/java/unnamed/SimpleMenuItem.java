/*
 * A concrete MenuItem over plain ItemData that adds no behaviour of its own.
 */
package unnamed;

public final class SimpleMenuItem extends MenuItem<ItemData> {
}
