package unnamed;

/**
 * A meta event kept unparsed: its type and data.
 */
public final class UnknownMetaEvent extends MetaEvent
{
    private final byte[] data;

    public UnknownMetaEvent(long tick, long delta, Header header)
    {
        super(tick, delta, header.type, header.length);
        this.data = header.data;
    }

    @Override
    public int getSize()
    {
        // 1 (delta) + 1 (type) + length.size + data
        return 1 + 1 + this.length.size + this.data.length;
    }
}
