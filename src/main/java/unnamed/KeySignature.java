/*
 * Turns a key-signature meta event into its key and scale. Only a header carrying exactly two data
 * bytes becomes a KeySignature, and any other length yields an UnknownMetaEvent.
 */
package unnamed;

/**
 * The key: sharps (positive) or flats (negative), and major (0) or minor (1).
 */
public final class KeySignature extends MetaEvent
{
    private final int key;
    private final int scale;

    private KeySignature(long tick, long delta, int key, int scale)
    {
        // The length is fixed at 2, matching the only payload that create accepts.
        super(tick, delta, 89, new VarLength(2));
        this.key = key;
        this.scale = scale;
    }

    public static MetaEvent create(long tick, long delta, Header header)
    {
        if (header.length.value != 2)
        {
            return new UnknownMetaEvent(tick, delta, header);
        }
        return new KeySignature(tick, delta, header.data[0], header.data[1]);
    }

    @Override
    public int getSize()
    {
        // 1 (delta) + 1 (type) + 2 (data) + 1 (length)
        return 5;
    }

    public String toString()
    {
        // Any scale value other than 1 prints as major.
        return super.toString() + " key " + this.key + (this.scale == 1 ? " minor" : " major");
    }
}
