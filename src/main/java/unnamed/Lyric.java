package unnamed;

/**
 * <p/>
 * A lyric, usually one syllable.
 */
public final class Lyric extends TextEvent
{

    /**
     * Constructs a new <code>Lyric</code>.
     */
    public Lyric(long tick, long delta, String text)
    {
        super(tick, delta, 5, text);
    }
}
