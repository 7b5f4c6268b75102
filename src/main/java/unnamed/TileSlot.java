/*
 * Mutable record linking a grid cell, a time and a position to a track, a tile type and a MIDI
 * event.
 */
package unnamed;

import com.badlogic.gdx.math.Vector2;
import com.dradario.tiles.ui.actor.tiles.Tile;

public final class TileSlot
{
    public int x;
    public int y;
    public long time;
    public Vector2 position;

    public Track track;
    public Tile.TilesType tilesType;
    public MidiEvent event;
}
