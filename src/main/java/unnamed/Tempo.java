package unnamed;

/**
 * <p/>
 * The tempo event represents a shift in beats per minute or microseconds per
 * quarter note. This does not affect the tempo for measure or beat markers in
 * that measure, only the prevailing tempo after that marker.
 */
public class Tempo extends MetaEvent
{
    /**
     * Both fields are public. bpm is computed only in the constructor, so changing
     * microsecondsPerQuarter later leaves bpm unchanged.
     */
    public int microsecondsPerQuarter;
    public float bpm;

    /**
     * Uses the same tick, reversed-delta and type ordering as the other meta events, then compares
     * microseconds per quarter.
     */
    public int compareTo(Object obj)
    {
        int result;    // 0 is equality, -1 is less and 1 is greater
        MidiEvent evt = (MidiEvent) obj;

        if (this.tick != evt.getTick())
        {
            result = this.tick < evt.getTick() ? -1 : 1;
        }
        else if (this.delta.value != evt.getDelta())
        {
            result = this.delta.value < evt.getDelta() ? 1 : -1;
        }
        else if (!(evt instanceof Tempo))
        {
            result = 1;
        }
        else
        {
            int val1 = this.microsecondsPerQuarter;
            int val2 = ((Tempo) evt).microsecondsPerQuarter;
            if (val1 != val2)
            {
                result = val1 < val2 ? -1 : 1;
            }
            else
            {
                result = 0;
            }
        }
        return result;
    }

    /**
     * Constructs a new <code>Tempo</code> event with a default value of 120
     * bpm.
     */
    public Tempo()
    {
        // 60,000,000 / 500,000 = 120 bpm.
        this(0, 0, 500000);
    }

    private Tempo(long tick, long delta, int microsecondsPerQuarter)
    {
        super(tick, delta, 81, new VarLength(3));
        this.microsecondsPerQuarter = microsecondsPerQuarter;
        // bpm = 60,000,000 / mpqn; for example, 400000 gives 150. A zero value gives Infinity from
        // float division, not an exception.
        this.bpm = (float)(60000000f / this.microsecondsPerQuarter);
    }

    public static MetaEvent create(long tick, long delta, Header header)
    {
        MetaEvent result;
        // The payload must be exactly three bytes.
        if (header.length.value != 3)
        {
            result = new UnknownMetaEvent(tick, delta, header);
        }
        else
        {
            // A 24-bit big-endian unsigned value, range 0..16,777,215. For example, bytes 0x07
            // 0xA1 0x20 give 500000.
            int microseconds = ByteUtils.bytesToInt(header.data, 0, 3);
            result = new Tempo(tick, delta, microseconds);
        }
        return result;
    }

    @Override
    public final int getSize()
    {
        // 1 (delta) + 1 (type) + 3 (3 * data) + 1 (legth)
        return 6;
    }

    public String toString()
    {
        return super.toString() + ", bpm:: " + bpm + ", mpqn:: " + microsecondsPerQuarter;
    }
}
