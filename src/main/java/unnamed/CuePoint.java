package unnamed;

/**
 * <p/>
 * A cue for an event outside the music.
 */
public final class CuePoint extends TextEvent
{

    /**
     * Constructs a new <code>CuePoint</code>.
     */
    public CuePoint(long tick, long delta, String text)
    {
        super(tick, delta, 7, text);
    }
}
