package unnamed;

import com.dradario.tiles.ui.actor.tiles.Tile;

/**
 * Touches of a tile, reported by its drag listeners; TileGridController scores them.
 */
public interface TileListener {
    void onTileFall(Tile tile);

    void onTileTouch(Tile tile, float x, float y);

    void onTileDrag(Tile tile, float x, float y);

    void onTileSwipe(Tile tile, int dp);

    void onTileRelease(Tile tile, float x, float y, boolean first);

    void onTileDragEnd(Tile tile, int speed, int percent, boolean isWithinDropZone);
}
