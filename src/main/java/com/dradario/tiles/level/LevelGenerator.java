/*
 * Turns one MIDI track into an ordered list of tile slots. Each note event with a nonzero velocity
 * becomes a tile: its row comes from the note time and rate, and its column is random but moved
 * away from the previous tile. A second pass finds the tiles that open a cut and gives each one
 * the events between it and the next cut, or to the end for the last cut.
 */
package com.dradario.tiles.level;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.dradario.tiles.ui.actor.tiles.Tile;

import java.util.Random;
import java.util.TreeSet;

import unnamed.GameConfig;
import unnamed.MidiEvent;
import unnamed.NoteEvent;
import unnamed.Sequence;
import unnamed.SequenceUtils;
import unnamed.TileSlot;

public class LevelGenerator {

    /**
     * Rate spaces tiles vertically as tileTrack = round(60 * rate * seconds), so with rate 0.5 a
     * note at 2000 ms lands at y 60.
     */
    public static Array<TileSlot> generateLevelModel(Sequence sequence, float rate, int track) {

        Random random = new Random();

        int tileTrack;
        float tileCoordinate;
        Vector2 pos;

        Tile.TilesType targetTile;

        TreeSet<MidiEvent> trackEvents = SequenceUtils.getTrack(sequence, track).events;
        long lastEventTime = 0;
        // To move, 120 bpm for all tiles
        float timeScale = 120.0F / SequenceUtils.getTempo(sequence);

        Tile.TilesType lastTile = Tile.TilesType.STANDARD;
        float lastY = -1, lastX = -1;
        int tileNumber = 0;

        Array<TileSlot> model = new Array<TileSlot>();

        for (MidiEvent event : trackEvents) {
            if (event instanceof NoteEvent && ((NoteEvent) event).getVelocity() != 0) {
                // START OF NEW TILE
                TileSlot tileSlot = new TileSlot();
                targetTile = Tile.tilesTypeFromCode(((NoteEvent) event).getCode());
                // Double tiles pick from 2 random columns and all other tiles from 4, via
                // nextInt(2) or nextInt(4) times tileWidth.
                float positionScale = targetTile == Tile.TilesType.DOUBLE ? 2 : 4;

                tileCoordinate = random.nextInt((int) positionScale) * GameConfig.getInstance().tileWidth;
                tileTrack = Math.round(60 * rate * (event.getTime() / 1000f));
                // The second note of a double is the first note's second column (Tile.secondaryImage)
                if (targetTile == Tile.TilesType.DOUBLE && lastTile == Tile.TilesType.DOUBLE && lastY == tileTrack) continue;

                float closedEdge = GameConfig.getInstance().worldWidth;
                float tileWidth = GameConfig.getInstance().tileWidth;
                // A double goes one column left of the previous tile, or one column right if that
                // would fall below 0. After a double, the next tile goes one column right and
                // moves back two at the edge. Otherwise, a tile that repeats the last column moves
                // one column right, or one left at the edge. With width 100 and edge 400, lastX
                // 300 after a double gives 400, which becomes 200.
                if (targetTile ==  Tile.TilesType.DOUBLE && lastX >= 0) {
                    tileCoordinate = lastX - tileWidth;
                    if (tileCoordinate < 0) tileCoordinate = lastX + tileWidth;
                } else if (lastTile == Tile.TilesType.DOUBLE) {
                    tileCoordinate = lastX + tileWidth;
                    if (tileCoordinate >= closedEdge) tileCoordinate -= tileWidth * 2;
                } else if (lastX == tileCoordinate) {
                    tileCoordinate += tileWidth;
                    if (tileCoordinate >= closedEdge) {
                        tileCoordinate -= tileWidth * 2;
                    }
                }
                // If a double's x plus three widths passes the edge, it resets to column 0. With
                // width 100 and edge 400, x 200 gives 500, which is more than 400, so x becomes 0.
                if (targetTile == Tile.TilesType.DOUBLE && tileCoordinate + tileWidth * 3 > closedEdge) {
                    tileCoordinate = 0;
                }


                // tiles on the same line are shifted two columns away from the previous one
                if (lastY == tileTrack) {
                    // This step overrides all earlier column choices. With edge 400 and lastX 300,
                    // which is at least 200, the tile goes to 100. With lastX 100, it goes to 300.
                    if (lastX >= 0.5f *closedEdge) {
                        tileCoordinate = lastX - 2 * tileWidth;
                    } else {
                        tileCoordinate = lastX + 2 * tileWidth;
                    }
                }

                pos = new Vector2(tileCoordinate, tileTrack);
                tileSlot.position = pos;
                tileSlot.tilesType = targetTile;
                // Velocity minus 10 is clamped to 1 through 10. Velocity 15 gives 5, velocity 5
                // gives 1, and velocity 100 gives 10.
                tileSlot.y = ((NoteEvent) event).getVelocity() - 10;
                if(tileSlot.y < 1) tileSlot.y = 1;
                if(tileSlot.y > 10) tileSlot.y = 10;
                tileSlot.event = event;

                // Bombs get no delay and leave lastEventTime alone, so the next non-bomb tile's
                // time reaches back past them to the previous non-bomb tile.
                if (tileSlot.tilesType != Tile.TilesType.BOMB) {
                    tileSlot.time = (long) ((tileSlot.event.getTime() - lastEventTime) * timeScale);
                    lastEventTime = tileSlot.event.getTime();
                }
                // SAVE
                lastTile = tileSlot.tilesType;
                lastY = tileSlot.position.y;
                lastX = tileSlot.position.x;

                // The counter rises only for tiles that are kept, so a skipped second double note
                // takes no number. x holds the tile's 1-based order, not a coordinate.
                tileNumber++;
                tileSlot.x = tileNumber;
                model.add(tileSlot);
            }

        }

        TreeSet<MidiEvent> tracksEvents = SequenceUtils.getTrack(sequence, -1).events;
        // Set up cut events
        TileSlot prevCut = null;
        NoteEvent prevTile = null;
        // A cut gets its track only when the next cut is found, so it covers its own note up to
        // the next cut's note. The last cut is closed after the loop with null as the end.
        for (TileSlot tile : model) {
            NoteEvent convertedTile = (NoteEvent)tile.event;
            int code = convertedTile.getCode();
            // codes of the tiles that open a cut
            boolean isCut = code == 24
                    || code == 26
                    || code == 31;
            if (isCut) {
                if (prevTile != null) {
                    // prevCut and prevTile are always set together, so prevCut is non-null
                    // whenever prevTile is.
                    prevCut.track = SequenceUtils.getTrackBetween(prevTile, convertedTile, tracksEvents);
                }
                prevCut = tile;
                prevTile = convertedTile;
            }
        }
        if (prevTile != null) {
            prevCut.track = SequenceUtils.getTrackBetween(prevTile, null, tracksEvents);
        }
        return model;

    }
}
