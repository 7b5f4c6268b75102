/*
 * Holds one note-on or note-off with its channel, note number and velocity. It refines MidiEvent's
 * ordering so that notes at the same tick and delta sort by note, then velocity, then channel.
 */
package unnamed;

/**
 * A note-on or note-off channel event. A note-off, or a note-on with velocity 0, has velocity 0.
 */
public final class NoteEvent extends MidiEvent
{
    private final int channel;
    private final int code;
    private final int velocity;

    public NoteEvent(long tick, long delta, int channel, int code, int velocity)
    {
        super(tick, delta);
        this.channel = channel;
        this.code = code;
        this.velocity = velocity;
    }

    public int getChannel()
    {
        return this.channel;
    }

    /**
     * The note number.
     */
    public int getCode()
    {
        return this.code;
    }

    public int getVelocity()
    {
        return this.velocity;
    }

    public int compareTo(Object obj)
    {
        int result = super.compareTo(obj);
        // A tie can reach the casts below only when both events are NoteEvents, because MidiEvent
        // returns 1 for differing classes.
        if (result != 0 || !(obj instanceof NoteEvent))
        {
            return result;
        }
        NoteEvent note = (NoteEvent) obj;
        if (this.code != note.code)
        {
            return this.code < note.code ? -1 : 1;
        }
        if (this.velocity != note.velocity)
        {
            return this.velocity < note.velocity ? -1 : 1;
        }
        return Integer.compare(this.channel, note.channel);
    }

    /**
     * delta.size is the encoded length of the delta, so a delta encoded in one byte gives a size
     * of 4.
     */
    @Override
    public int getSize()
    {
        // delta + status + note + velocity
        return this.delta.size + 3;
    }

    public String toString()
    {
        return super.toString() + " note " + this.code + ", velocity " + this.velocity;
    }
}
