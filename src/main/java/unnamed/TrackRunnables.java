package unnamed;

import com.dradario.tiles.ui.actor.tiles.Tile;

import java.util.HashSet;

/**
 * The accompaniment of a cut tile: plays the notes of its track through the platform (note on
 * 28789, note off 28790) at their times, measured from the track's first event.
 */
public final class TrackRunnables
{
    /**
     * Plays the whole track at its own pace, so the cut sounds to its end after the tile is let go.
     */
    public static Runnable timer(final PlatformApp app, final Track track)
    {
        return new Runnable()
        {
            public void run()
            {
                play(app, track, null, 1f);
            }
        };
    }

    /**
     * Plays the track at the given speed while the tile is held: it stops when the thread is
     * interrupted or the tile leaves the board.
     */
    public static Runnable animation(final PlatformApp app, final Track track, final Tile tile, final float speed)
    {
        return new Runnable()
        {
            public void run()
            {
                play(app, track, tile, speed);
            }
        };
    }

    private static void play(PlatformApp app, Track track, Tile tile, float speed)
    {
        HashSet<Integer> sounding = new HashSet<Integer>();
        long start = track.events.isEmpty() ? 0 : track.events.first().getTime();
        long began = System.currentTimeMillis();
        try
        {
            for (MidiEvent event : track.events)
            {
                if (!(event instanceof NoteEvent))
                {
                    continue;
                }
                long wait = began + (long) ((event.getTime() - start) / speed) - System.currentTimeMillis();
                if (wait > 0)
                {
                    Thread.sleep(wait);
                }
                if (tile != null && tile.getParent() == null)
                {
                    break;
                }
                NoteEvent note = (NoteEvent) event;
                if (note.getVelocity() != 0)
                {
                    sounding.add(note.getCode());
                }
                else
                {
                    sounding.remove(note.getCode());
                }
                send(app, note.getCode(), note.getVelocity());
            }
        }
        catch (InterruptedException e)
        {
            // stopped: the notes still sounding are released below
        }
        // Notes whose note-off lies past the end of the cut are released here.
        for (Integer code : sounding)
        {
            send(app, code, 0);
        }
    }

    /**
     * A note on, or with velocity 0 a note off.
     */
    static void send(PlatformApp app, int note, int velocity)
    {
        if (velocity != 0)
        {
            app.handleMessage(28789, new NotificationBuilder().put("note", note).put("velocity", velocity));
        }
        else
        {
            app.handleMessage(28790, new NotificationBuilder().put("note", note));
        }
    }
}
