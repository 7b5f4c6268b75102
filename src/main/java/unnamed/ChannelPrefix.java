/*
 * Meta event of type 32 that holds one channel byte; create builds it from a parsed header, and
 * compareTo places it among other MIDI events by tick, then delta, then channel.
 */
package unnamed;

/**
 * <p/>
 * The channel prefix specifies which channel upcoming meta evens should be
 * associated with.
 */
public final class ChannelPrefix extends MetaEvent
{

    private int channel;

    /**
     * An earlier tick sorts first; on equal ticks the larger delta sorts first; an event of any
     * other class always puts this one after it, and two channel prefixes order by channel number.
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
        else if (!(evt instanceof ChannelPrefix))
        {
            result = 1;
        }
        else
        {
            int val1 = this.channel;
            int val2 = ((ChannelPrefix) evt).channel;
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
     * Constructs a new <code>ChannelPrefix</code>.
     */
    private ChannelPrefix(long tick, long delta, int channel)
    {
        super(tick, delta, 32, new VarLength(4));
        this.channel = channel;
    }

    public static MetaEvent create(long tick, long delta, Header header)
    {
        MetaEvent result;
        // Any payload length other than exactly one byte falls back to UnknownMetaEvent, so
        // data[0] below is always present.
        if (header.length.value != 1)
        {
            result = new UnknownMetaEvent(tick, delta, header);
        }
        else
        {
            byte channel = header.data[0];
            result = new ChannelPrefix(tick, delta, channel);
        }
        return result;
    }

    @Override
    public final int getSize()
    {
        // 1 (delta) + 1 (type) + 1 (1 * data) + 1 (legth)
        return 4;
    }
}
