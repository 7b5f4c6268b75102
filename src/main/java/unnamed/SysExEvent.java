/*
 * Meta event of type 127 that keeps its raw payload bytes; MetaEvent.parse builds it from the
 * header data, and both its size and its ordering come from that array.
 */
package unnamed;

public final class SysExEvent extends MetaEvent
{
    private byte[] data;

    public final int compareTo(Object obj)
    {
        int result;
        // Starting at 0 lets the byte loop below stop at the first difference.
        result = 0; // 0 is equality, -1 is less and 1 is greater
        MidiEvent evt = (MidiEvent) obj;

        if (this.tick != evt.getTick())
        {
            if (this.tick < evt.getTick())
            {
                result = -1;
            }
            else
            {
                result = 1;
            }
        }
        else if (this.delta.value != evt.getDelta())
        {
            if (this.delta.value < evt.getDelta())
            {
                result = 1;
            }
            else
            {
                result = -1;
            }
        }
        else if (!(evt instanceof SysExEvent))
        {
            result = 1;
        }
        else
        {
            // Compares the payloads byte by byte as unsigned values up to the shorter length; if
            // they agree that far, the shorter array sorts first, so {0x01} comes before {0x01,
            // 0x00}.
            SysExEvent sysex = (SysExEvent) evt;
            int n = Math.min(this.data.length, sysex.data.length);
            for (int i = 0; i < n && result == 0; i++)
            {
                if (this.data[i] != sysex.data[i])
                {
                    result = (this.data[i] & 0xFF) < (sysex.data[i] & 0xFF) ? -1 : 1;
                }
            }
            if (result == 0 && this.data.length != sysex.data.length)
            {
                result = this.data.length < sysex.data.length ? -1 : 1;
            }
        }
        return result;
    }

    /**
     * Constructs a new <code>SysExEvent</code>.
     */
    public SysExEvent(long tick, long delta, byte[] data)
    {
        super(tick, delta, 127, new VarLength(data.length));
        this.data = data;
    }

    /**
     * A 200-byte payload needs a two-byte length field, which gives 1 + 1 + 2 + 200 = 204.
     */
    @Override
    public final int getSize()
    {
        // 1 (delta) + 1 (type) + length.size + data.length
        return 1 + 1 + this.length.size + this.data.length;
    }
}
