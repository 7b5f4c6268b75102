/*
 * Checks SequenceUtils on the game's level_1.mid and Medium.mid resources: the music track taken
 * from a song, a segment of it cut between two tile notes, and the tempo fallback. Gdx.files is
 * set once before all tests, so the resource factory has a file backend.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.List;

public class SequenceUtilsTest {

    @BeforeClass
    public static void files() {
        Gdx.files = new Lwjgl3Files();
    }

    @Test
    public void musicTrackLeavesOutTheTileMaps() {
        Sequence song = new AndroidResourceFactory().createResource("level_1.mid");

        // Index -1 gives the music track: its event count must equal tracks 0 and 1 together, and
        // each of its notes has code 48 or higher.
        Track music = SequenceUtils.getTrack(song, -1);

        assertEquals(song.tracks.get(0).events.size() + song.tracks.get(1).events.size(), music.events.size());
        for (NoteEvent note : MidiFileReaderTest.notes(music)) {
            assertTrue(note.getCode() >= 48);
        }
    }

    @Test
    public void cutHoldsTheNotesFromItsTileToTheNext() {
        Sequence song = new AndroidResourceFactory().createResource("level_1.mid");
        // Track 12 holds the tile notes, and its first note starts the cut.
        List<NoteEvent> tiles = MidiFileReaderTest.notes(song.tracks.get(12));
        NoteEvent first = tiles.get(0);
        NoteEvent next = null;
        // The cut ends at the next note-on at code 24 after the first tile; velocity 0 is skipped
        // because it is a note-off. If none is found, next stays null and next.getTick() throws.
        for (NoteEvent tile : tiles) {
            if (tile.getTick() > first.getTick() && tile.getCode() == 24 && tile.getVelocity() != 0) {
                next = tile;
                break;
            }
        }
        Track music = SequenceUtils.getTrack(song, -1);

        Track cut = SequenceUtils.getTrackBetween(first, next, music.events);
        // A null end cuts to the end of the events, so this segment ends on the music track's
        // final event.
        Track last = SequenceUtils.getTrackBetween(next, null, music.events);

        // four quarter notes: 60 62 64 60, each with its note-off, before the next cut at tick 1920
        List<NoteEvent> notes = MidiFileReaderTest.notes(cut);
        assertEquals(8, notes.size());
        assertEquals(1920, next.getTick());
        assertTrue(cut.events.last().getTick() < 1920);
        assertEquals(music.events.last(), last.events.last());
    }

    @Test
    public void tempoIsTheFirstTempoEventOr120() {
        // An empty Sequence has no tempo event, so the fallback of 120 is returned.
        assertEquals(120f, SequenceUtils.getTempo(new Sequence()), 0);
        assertEquals(120f, SequenceMeasure.measure(new AndroidResourceFactory().createResource("Medium.mid")), 0);
    }
}
