package unnamed;

/**
 * <p/>
 * The name of the instrument of the track.
 */
public final class InstrumentName extends TextEvent
{

    /**
     * Constructs a new <code>InstrumentName</code>.
     */
    public InstrumentName(long tick, long delta, String text)
    {
        super(tick, delta, 4, text);
    }
}
