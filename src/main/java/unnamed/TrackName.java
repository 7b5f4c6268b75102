package unnamed;

/**
 * <p/>
 * The name of the sequence or track.
 */
public final class TrackName extends TextEvent
{

    /**
     * Constructs a new <code>TrackName</code>.
     */
    public TrackName(long tick, long delta, String text)
    {
        // The stored length is the text's byte count, set by TextEvent.setText.
        super(tick, delta, 3, text);    // 3: track name meta event type
    }
}
