package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.utils.Array;
import com.dradario.tiles.level.LevelGenerator;
import com.dradario.tiles.ui.actor.tiles.Tile;

import org.junit.Test;

/** The tiles of a level come from the note-ons of its song's track 12 (a double's two notes make one tile). */
public class LevelGeneratorTest {

    @Test
    public void eachNoteOnOfTheLevelTrackBecomesATileOnItsRowInsideTheBoard() {
        Gdx.files = new Lwjgl3Files();
        Sequence song = new AndroidResourceFactory().createResource("level_4.mid");
        float rate = 40f;
        // Columns are drawn at random: many draws reach the double in the last columns
        for (int draw = 0; draw < 50; draw++) {
            Array<TileSlot> tiles = LevelGenerator.generateLevelModel(song, rate, 12);

            int notes = 0;
            NoteEvent last = null;
            for (MidiEvent event : SequenceUtils.getTrack(song, 12).events) {
                if (event instanceof NoteEvent && ((NoteEvent) event).getVelocity() != 0) {
                    NoteEvent note = (NoteEvent) event;
                    // A double's second note is its first tile's second column
                    boolean second = last != null && last.getCode() == 26 && note.getCode() == 26 && last.getTime() == note.getTime();
                    last = note;
                    if (second) continue;
                    TileSlot tile = tiles.get(notes++);
                    assertEquals(notes, tile.x);
                    assertEquals(Tile.tilesTypeFromCode(note.getCode()), tile.tilesType);
                    assertEquals(Math.round(60 * rate * (note.getTime() / 1000f)), tile.position.y, 0f);
                    assertEquals(Math.max(1, Math.min(10, note.getVelocity() - 10)), tile.y);
                    assertTrue(tile.position.x >= 0 && tile.position.x + GameConfig.getInstance().tileWidth <= GameConfig.getInstance().worldWidth);
                }
            }
            assertTrue(notes > 0);
            assertEquals(notes, tiles.size);
        }
    }
}
