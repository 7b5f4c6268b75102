package unnamed;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Plays a whole sequence (a jukebox preview) through the platform's MIDI stream.
 */
public final class MidiPlayback
{
    public static Session create(PlatformApp app, Sequence sequence)
    {
        return new Session(app, sequence);
    }

    /**
     * One playback: the player runs the sequence and each of its notes goes to the platform;
     * pendingNotes holds the notes sounding.
     */
    public static final class Session implements MidiEventListener
    {
        public final SequencePlayer player;
        public final Set<Integer> pendingNotes = Collections.synchronizedSet(new HashSet<Integer>());
        private final PlatformApp app;

        Session(PlatformApp app, Sequence sequence)
        {
            this.app = app;
            this.player = new SequencePlayer(sequence);
            this.player.addListener(this, NoteEvent.class);
        }

        public void start()
        {
            player.start2();
        }

        @Override
        public void onEvent(MidiEvent event)
        {
            NoteEvent note = (NoteEvent) event;
            if (note.getVelocity() != 0)
            {
                pendingNotes.add(note.getCode());
                TrackRunnables.send(app, note.getCode(), note.getVelocity());
            }
            else
            {
                cancel(note.getCode(), 0);
            }
        }

        /**
         * Ends a sounding note (velocity 0 is a note off).
         */
        public void cancel(int note, int velocity)
        {
            pendingNotes.remove(note);
            TrackRunnables.send(app, note, velocity);
        }
    }
}
