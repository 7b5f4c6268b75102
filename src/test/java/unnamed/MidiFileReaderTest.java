/*
 * Checks MidiFileReader on a bundled level song and on small byte sequences built in the test:
 * track count, note times in milliseconds from ticks and tempo, which events are kept or skipped,
 * and refusal of a file with a different header. read feeds raw bytes straight to
 * MidiFileReader.read, while songs come through AndroidResourceFactory, which needs Gdx.files set
 * once for the class.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MidiFileReaderTest {

    @BeforeClass
    public static void files() {
        Gdx.files = new Lwjgl3Files();
    }

    /**
     * Keeps every NoteEvent, releases included, so list indices in the tests count note-offs as
     * well as note-ons.
     */
    static List<NoteEvent> notes(Track track) {
        List<NoteEvent> notes = new ArrayList<>();
        for (MidiEvent event : track.events) {
            if (event instanceof NoteEvent) notes.add((NoteEvent) event);
        }
        return notes;
    }

    /**
     * Takes ints so that bytes above 127, such as 0xFF, can be written without casts; the cast to
     * byte keeps the low eight bits.
     */
    static Sequence read(int... bytes) throws IOException {
        byte[] data = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) data[i] = (byte) bytes[i];
        return MidiFileReader.read(new ByteArrayInputStream(data));
    }

    @Test
    public void levelSongIsReadIntoItsTracksAndEvents() {
        Sequence song = new AndroidResourceFactory().createResource("level_1.mid");

        assertEquals(480, song.resolution);
        assertEquals(16, song.tracks.size());
        MidiEvent name = song.tracks.get(0).events.first();
        assertEquals("0 (0): TrackName: Level 1", name.toString());
        assertEquals(100f, SequenceUtils.getTempo(song), 0);
        List<NoteEvent> melody = notes(song.tracks.get(1));
        assertEquals(60, melody.get(0).getCode());
        assertEquals(90, melody.get(0).getVelocity());
        // the second note starts one quarter (480 ticks) later: 600 ms at 100 bpm
        NoteEvent second = melody.get(2);
        assertEquals(62, second.getCode());
        assertEquals(600, second.getTime());
        // Track 12 holds the tile notes, the same track LevelGeneratorTest turns into tiles.
        List<NoteEvent> tiles = notes(song.tracks.get(12));
        assertEquals(24, tiles.get(0).getCode());
        int doubles = 0, bombs = 0, longTiles = 0;
        for (NoteEvent tile : tiles) {
            // Velocity 0 marks a release, so only note-ons are counted as doubles or bombs.
            if (tile.getCode() == 26 && tile.getVelocity() != 0) doubles++;
            if (tile.getCode() == 28 && tile.getVelocity() != 0) bombs++;
            // A velocity above 11 is what makes a tile more than one row tall: LevelGeneratorTest
            // expects rows = velocity - 10, clamped to 1..10, so 12 gives 2 rows and 11 or less
            // gives 1.
            if (tile.getVelocity() > 11) longTiles++;
        }
        assertEquals(2, doubles);
        assertEquals(2, bombs);
        assertEquals(2, longTiles);
    }

    @Test
    public void missingSongGivesNull() {
        // A name with no matching asset gives null rather than an exception.
        assertNull(new AndroidResourceFactory().createResource("no_such_song.mid"));
    }

    @Test
    public void channelAndMetaEventsFollowTheFormat() throws IOException {
        Sequence sequence = read(
                'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 100,
                'X', 'Y', 'Z', 'W', 0, 0, 0, 2, 1, 2,                 // unknown chunk: skipped
                'M', 'T', 'r', 'k', 0, 0, 0, 40,
                0, 0xC0, 5,                                            // program change, one data byte
                0, 0x90, 60, 70,                                       // note on
                100, 64, 80,                                           // running status: note on
                0, 0xF0, 2, 1, 0xF7,                                   // sysex: skipped
                0, 0xFF, 0x51, 3, 0x0F, 0x42, 0x40,                    // tempo 60 bpm from tick 100
                0, 0xFF, 0x51, 2, 0, 0,                                // tempo of the wrong length
                100, 0x80, 60, 64,                                     // note off
                0, 0x90, 64, 0,                                        // note on with velocity 0
                0, 0xFF, 0x2F, 0);
        Track track = sequence.tracks.get(0);
        List<NoteEvent> notes = notes(track);

        // The note-off and the velocity-0 note-on both count as NoteEvents and both read as
        // velocity 0, so a reader of the track tells starts from ends by velocity alone.
        assertEquals(4, notes.size());
        assertEquals(64, notes.get(1).getCode());
        assertEquals(100, notes.get(1).getTick());
        assertEquals(0, notes.get(2).getVelocity());
        assertEquals(0, notes.get(3).getVelocity());
        // a quarter (100 ticks) at 120 bpm until the tempo event, then one at 60 bpm
        assertEquals(500, notes.get(1).getTime());
        assertEquals(1500, notes.get(3).getTime());
        int unknown = 0;
        for (MidiEvent event : track.events) {
            if (event instanceof UnknownMetaEvent) unknown++;
        }
        // Exactly one of the meta events written here is kept as UnknownMetaEvent.
        assertEquals(1, unknown);
        assertTrue(track.events.last() instanceof EndOfTrack);
    }

    @Test
    public void sequencerEventsAtOneTickAreAllKept() throws IOException {
        Track track = read(
                'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 100,
                'M', 'T', 'r', 'k', 0, 0, 0, 15,
                0, 0xFF, 0x7F, 2, 1, 2,                                // sequencer-specific {1, 2}
                0, 0xFF, 0x7F, 1, 1,                                   // {1} at the same tick
                1, 0xFF, 0x2F, 0).tracks.get(0);
        // Two sequencer-specific events at the same tick plus end-of-track: neither is dropped as
        // a duplicate of the other.
        assertEquals(3, track.events.size());
    }

    @Test(expected = IOException.class)
    public void otherFilesAreRefused() throws IOException {
        // The chunk tag is not MThd, so read throws IOException.
        read('R', 'I', 'F', 'F', 0, 0, 0, 4, 0, 0, 0, 0);
    }
}
