/*
 * Plays a parsed MIDI sequence on a background thread and sends each event to listeners registered
 * per event class. Each track has a cursor over its events; the loop runs steps at least 8 ms
 * apart, turns elapsed time into ticks from the current tempo and resolution, and fires every
 * event whose tick has been reached. When no cursor has events left, or stop is called, the loop
 * ends and true is put on the finished queue.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class SequencePlayer
{

    /**
     * Volatile because stop sets it from another thread while the playback loop reads it on each
     * iteration.
     */
    protected volatile boolean running;
    private Thread thread;
    /**
     * Receives one true each time a playback run ends, so a caller can block on take until then.
     */
    public BlockingQueue<Boolean> finished = new LinkedBlockingQueue<Boolean>();
    private Sequence sequence;
    private int tempo;
    private int resolution;
    private double elapsedTicks;
    private long elapsedMillis;

    /**
     * Holds one track's iterator and the next event not yet fired; current is null once the track
     * is exhausted.
     */
    final class TrackCursor
    {
        private Track track;
        Iterator<MidiEvent> iterator;
        ArrayList<MidiEvent> pending;
        MidiEvent current;

        public TrackCursor(Track track)
        {
            this.track = track;
            this.iterator = this.track.events.iterator();
            this.pending = new ArrayList<MidiEvent>();
            if (this.iterator.hasNext())
            {
                this.current = this.iterator.next();
            }
        }

        public final boolean hasCurrent()
        {
            return this.current != null;
        }
    }

    private TrackCursor[] cursors;

    public SequencePlayer(Sequence sequence)
    {
        this.sequence = sequence;
        // 500000 microseconds per quarter note is 120 beats per minute, which holds until a Tempo
        // event changes it.
        this.tempo = 500000;
        this.resolution = this.sequence.resolution;

        this.listeners = new HashMap<Class<? extends MidiEvent>, ArrayList<MidiEventListener>>();
        this.listenerEvents = new HashMap<MidiEventListener, ArrayList<Class<? extends MidiEvent>>>();

        this.reset();
    }

    public void start2()
    {
        // A second start while running does nothing. An earlier run's thread is joined first, and
        // an interrupt during that wait abandons the start. reset is not called, so a new run
        // resumes from the cursors' current positions and elapsed ticks.
        if (!this.running)
        {
            Thread previous = this.thread;
            if (previous != null && previous != Thread.currentThread())
            {
                try
                {
                    previous.join();
                }
                catch (InterruptedException ex)
                {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            this.running = true;
            this.thread = new Thread(new Runnable()
            {
                public final void run()
                {
                    SequencePlayer.this.run2();
                }
            });
            this.thread.start();
        }
    }

    public final void stop()
    {
        this.running = false;
    }

    private void reset()
    {
        this.running = false;
        this.elapsedTicks = 0;
        this.elapsedMillis = 0;

        ArrayList<Track> tracks = this.sequence.tracks;
        if (this.cursors == null)
        {
            this.cursors = new TrackCursor[tracks.size()];
        }
        for (int i = 0; i < tracks.size(); i++)
        {
            cursors[i] = new TrackCursor(tracks.get(i));
        }
    }

    private HashMap<Class<? extends MidiEvent>, ArrayList<MidiEventListener>> listeners;
    private HashMap<MidiEventListener, ArrayList<Class<? extends MidiEvent>>> listenerEvents;

    /**
     * Registers in both directions: event class to listeners and listener to event classes. Adding
     * the same pair twice stores it twice, so that listener is then called twice per event.
     */
    public final void addListener(MidiEventListener listener, Class<? extends MidiEvent> eventClass)
    {
        // list eventclasslistener
        ArrayList<MidiEventListener> list1 = listeners.get(eventClass);
        if (list1 == null)
        {
            list1 = new ArrayList<MidiEventListener>();
            list1.add(listener);
            listeners.put(eventClass, list1);
        }
        else
        {
            list1.add(listener);
        }

        // list listenerevents
        ArrayList<Class<? extends MidiEvent>> list2 = listenerEvents.get(listener);
        if (list2 == null)
        {
            list2 = new ArrayList<Class<? extends MidiEvent>>();
            list2.add(eventClass);
            listenerEvents.put(listener, list2);
        }
        else
        {
            list2.add(eventClass);
        }
    }

    /**
     * Lookup is by exact class, so a listener for MidiEvent.class gets events only through the
     * second dispatch call in run2, not by subclass matching.
     */
    private void dispatch(MidiEvent event, Class<? extends MidiEvent> eventClass)
    {
        ArrayList<MidiEventListener> list = listeners.get(eventClass);
        if (list != null)
        {
            for (MidiEventListener listener : list)
            {
                listener.onEvent(event);
            }
        }
    }

    protected final void run2()
    {
        if (this.elapsedTicks < 1)
        {
        }
        for (MidiEventListener listener : listenerEvents.keySet())
        {
        }

        boolean remaining = true;

        long before = System.currentTimeMillis();

        while (this.running)
        {
            long now = System.currentTimeMillis();
            long elapsed = now - before;

            // Less than 8 ms have passed since the last processed step, so the loop sleeps the
            // rest and retries without moving before forward.
            if (elapsed < 8)
            {
                try
                {
                    Thread.sleep(8 - elapsed);
                }
                catch (Exception ex)
                {
                }
                continue;
            }

            int useTempo = this.tempo;
            // Converts milliseconds to ticks: ms times 1000 gives microseconds, which are divided
            // by microseconds per quarter and multiplied by ticks per quarter; at 500000 and
            // resolution 480, 8 ms gives 7.68 ticks.
            double ticksElapsed = ((double) elapsed * 1000 * this.resolution) / useTempo;

            // Below one tick the time is not used up: before stays unchanged, so the time adds up
            // into the next step.
            if (ticksElapsed < 1)
                continue;

            this.elapsedMillis += elapsed;
            this.elapsedTicks += ticksElapsed;

            remaining = false;

            for (TrackCursor cursor : this.cursors)
            {
                if (cursor.hasCurrent())
                {
                    // find next events that need firing
                    double ticks = this.elapsedTicks;
                    cursor.pending.clear();
                    // Gathers every event with a tick up to the elapsed count first, then fires
                    // them in track order.
                    while ((cursor.current != null) && (cursor.current.getTick() <= ticks))
                    {
                        cursor.pending.add(cursor.current);
                        if (cursor.iterator.hasNext())
                        {
                            cursor.current = cursor.iterator.next();
                        }
                        else
                        {
                            cursor.current = null;
                        }
                    }

                    // need to fire these events
                    for (MidiEvent event : cursor.pending)
                    {
                        if (event.getClass().equals(Tempo.class))
                        {
                            // A tempo change takes effect from the next loop step, because this
                            // step's ticks were already computed with the old value.
                            tempo = ((Tempo) event).microsecondsPerQuarter;
                        }
                        dispatch(event, event.getClass());
                        dispatch(event, MidiEvent.class);
                    }

                    if (cursor.hasCurrent())
                        remaining = true;
                }
            }

            if (!remaining)
                break;

            before = now;
        }

        this.running = false;

        for (MidiEventListener listener : listenerEvents.keySet())
        {
        }
        finished.add(true);
    }
}
