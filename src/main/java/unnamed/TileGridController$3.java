package unnamed;

/**
 * Keeps slots whose y is at or above minus limit. Example: limit 50 keeps y -50.
 */
public final class TileGridController$3 implements Predicate {
    final TileGridController tileGrid;
    final float limit;

    public TileGridController$3(final TileGridController tileGrid, final float limit) {
        this.tileGrid = tileGrid;
        this.limit = limit;
    }

    @Override
    public final Object evaluate(final Object o) {
        return ((TileSlot) o).position.y >= -this.limit;
    }
}
