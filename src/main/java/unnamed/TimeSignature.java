/*
 * Meta event of type 88 for a time signature: a numerator, the denominator stored as a power of
 * two, MIDI clocks per click and thirty-second notes per quarter. create reads the four payload
 * bytes and turns the stored power into a real denominator, and the private constructor maps it
 * back to a power. compareTo orders by tick, delta, numerator and denominator power, and toString
 * prints the numerator over the rebuilt denominator.
 */
package unnamed;

/**
 * <p/>
 * The time signature specifies a change in time signature.
 */
public final class TimeSignature extends MetaEvent
{
    private int numerator;
    private int denominatorPower;
    private int clocksPerClick;
    private int thirtySecondsPerQuarter;

    /**
     * Clocks per click and thirty-seconds per quarter never take part, so two signatures that
     * differ only there compare as equal.
     */
    public final int compareTo(Object obj)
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
        else if (!(evt instanceof TimeSignature))
        {
            result = 1;
        }
        else
        {
            int val1 = this.numerator;
            int val2 = ((TimeSignature) evt).numerator;
            if (val1 != val2)
            {
                result = val1 < val2 ? -1 : 1;
            }
            else
            {
                val1 = this.denominatorPower;
                val2 = ((TimeSignature) evt).denominatorPower;
                if (val1 != val2)
                {
                    result = val1 < val2 ? -1 : 1;
                }
                else
                {
                    result = 0;
                }
            }
        }
        return result;
    }

    /**
     * Constructs a new <code>TimeSignature</code> with a default of
     * <code>4</code> over <code>4</code>.
     */
    public TimeSignature()
    {
        // 4/4 with 24 clocks per click and 8 thirty-second notes per quarter.
        this(0L, 0L, 4, 4, 24, 8);
    }

    private TimeSignature(long tick, long delta, int numerator, int denominator,
                          int clocksPerClick, int thirtySecondsPerQuarter)
    {
        super(tick, delta, 88, new VarLength(4));
        this.numerator = numerator;

        // Decide which power of 2 the denominator represents
        switch (denominator)
        {
            case 2:
            {
                this.denominatorPower = 1;
                break;
            }
            case 4:
            {
                this.denominatorPower = 2;
                break;
            }
            case 8:
            {
                this.denominatorPower = 3;
                break;
            }
            case 16:
            {
                this.denominatorPower = 4;
                break;
            }
            case 32:
            {
                this.denominatorPower = 5;
                break;
            }
            default:
            {
                // Any denominator outside 2 to 32, including 1 and 64, is stored as power 0, which
                // toString then prints as /1.
                this.denominatorPower = 0; // Denominator not a proper power of 2
            }
        }

        this.clocksPerClick = clocksPerClick;
        this.thirtySecondsPerQuarter = thirtySecondsPerQuarter;
    }

    public static MetaEvent create(long tick, long delta, Header header)
    {
        MetaEvent result;
        // Only the standard four-byte payload is parsed; other lengths become UnknownMetaEvent.
        if (header.length.value != 4)
        {
            result = new UnknownMetaEvent(tick, delta, header);
        }
        else
        {
            byte numerator = header.data[0];
            byte denominatorPower = header.data[1];
            byte clocksPerClick = header.data[2];
            byte thirtySecondsPerQuarter = header.data[3];
            // The byte holds a power of two, so 3 becomes 8 here and the constructor turns 8 back
            // into power 3; a power of 6 becomes 64 and ends up stored as 0.
            int denominator = (int) Math.pow(2, denominatorPower);
            result = new TimeSignature(tick, delta, numerator, denominator, clocksPerClick, thirtySecondsPerQuarter);
        }

        return result;
    }

    /**
     * Returns the size in bytes for time signature events.
     *
     * @return the size in bytes
     */
    @Override
    public final int getSize()
    {
        // 1 (delta) + 1 (type) + 4 (data) + 1 (varlength)
        return 7;
    }

    public final String toString()
    {
        return super.toString() + " " + this.numerator + "/" + (int) Math.pow(2, this.denominatorPower);
    }
}
