/*
 * Plays a short sequence parsed from raw MIDI file bytes through a SequencePlayer, and a listener
 * records each note event it receives as code:velocity. The test waits on the player's finished
 * queue for the end signal before comparing the recorded notes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SequencePlayerTest {

    @Test
    public void playsTheNotesInOrderAndSignalsTheEnd() throws Exception {
        // resolution 96, tempo 10 ms per quarter: notes at ticks 0, 96 and 192
        Sequence sequence = MidiFileReaderTest.read(
                'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96,
                'M', 'T', 'r', 'k', 0, 0, 0, 27,
                0, 0xFF, 0x51, 3, 0, 0x27, 0x10,
                0, 0x90, 60, 80,
                0x60, 0x80, 60, 0,
                0, 0x90, 67, 80,
                0x60, 0x80, 67, 0,
                0, 0xFF, 0x2F, 0);
        final List<String> heard = new ArrayList<>();
        SequencePlayer player = new SequencePlayer(sequence);
        // onEvent casts every event to NoteEvent, relying on the player to pass only events of the
        // class given at registration.
        player.addListener(new MidiEventListener() {
            @Override
            public void onEvent(MidiEvent event) {
                NoteEvent note = (NoteEvent) event;
                heard.add(note.getCode() + ":" + note.getVelocity());
            }
        }, NoteEvent.class);

        // The player runs on its own; the test thread only waits on the finished queue below.
        player.start2();

        // poll returns null after 5 s if no end is signalled, which fails the check instead of
        // hanging the test.
        assertEquals(Boolean.TRUE, player.finished.poll(5, TimeUnit.SECONDS));
        assertEquals("[60:80, 60:0, 67:80, 67:0]", heard.toString());
    }
}
