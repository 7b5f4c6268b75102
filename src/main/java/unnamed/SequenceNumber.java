/*
 * Meta event of type 0 holding a 16-bit sequence number; create decodes it from a two-byte header
 * payload, and compareTo places it by tick, delta, then number.
 */
package unnamed;

/**
 * <p/>
 * The SequenceNumber event encodes the number of a sequence.
 */
public final class SequenceNumber extends MetaEvent
{
    private int number;

    /**
     * Same ordering as the other meta events: ascending tick, then descending delta; any event
     * that is not a SequenceNumber ranks before this one, and after that the numbers decide.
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
        else if (!(evt instanceof SequenceNumber))
        {
            result = 1;
        }
        else
        {
            int val1 = this.number;
            int val2 = ((SequenceNumber) evt).number;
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

    private SequenceNumber(long tick, long delta, int number)
    {
        // The length is fixed at two bytes to match the only payload that create accepts.
        super(tick, delta, 0, new VarLength(2));
        this.number = number;
    }

    public static MetaEvent create(long tick, long delta, Header header)
    {
        MetaEvent result;
        // Only a two-byte payload is decoded; its bytes are read unsigned and big-endian, so 0x01
        // 0x02 gives 258.
        if (header.length.value != 2)
        {
            result = new UnknownMetaEvent(tick, delta, header);
        }
        else
        {
            int number = ((header.data[0] & 0xFF) << 8) + (header.data[1] & 0xFF);
            result = new SequenceNumber(tick, delta, number);
        }
        return result;
    }

    @Override
    public final int getSize()
    {
        // 1 (delta) + 1 (type) + 2 (2 * data) + 1 (legth)
        return 5;
    }
}
