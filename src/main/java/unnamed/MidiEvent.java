package unnamed;

/**
 * One event of a MIDI track: its absolute tick, the delta to the event before it in its track,
 * and its absolute time in milliseconds (set by the reader from the tempo map).
 */
public abstract class MidiEvent implements Comparable
{
    protected long tick;
    protected VarLength delta;
    long time;

    protected MidiEvent(long tick, long delta)
    {
        this.tick = tick;
        this.delta = new VarLength((int) delta);
    }

    public long getTick()
    {
        return this.tick;
    }

    public long getDelta()
    {
        return this.delta.value;
    }

    /**
     * Milliseconds from the start of the sequence.
     */
    public long getTime()
    {
        return this.time;
    }

    public abstract int getSize();

    /**
     * Orders by tick, then by delta with the larger delta first; other event types sort before
     * this one.
     */
    public int compareTo(Object obj)
    {
        MidiEvent evt = (MidiEvent) obj;
        if (this.tick != evt.getTick())
        {
            return this.tick < evt.getTick() ? -1 : 1;
        }
        if (this.delta.value != evt.getDelta())
        {
            return this.delta.value < evt.getDelta() ? 1 : -1;
        }
        return evt.getClass() == getClass() ? 0 : 1;
    }

    public String toString()
    {
        return this.tick + " (" + this.delta.value + "): " + getClass().getSimpleName();
    }
}
