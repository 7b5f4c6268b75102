package unnamed;

/**
 * <p/>
 * A copyright notice.
 */
public final class Copyright extends TextEvent
{

    /**
     * Constructs a new <code>Copyright</code>.
     */
    public Copyright(long tick, long delta, String text)
    {
        super(tick, delta, 2, text);
    }
}
