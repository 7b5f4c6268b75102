package unnamed;

/**
 * <p/>
 * Used to mark a significant event in a sequence, such as the beginning of a
 * verse or chorus.
 */
public final class Marker extends TextEvent
{

    /**
     * Constructs a new <code>Marker</code>.
     */
    public Marker(long tick, long delta, String text)
    {
        // The stored length is the text's byte count, set by TextEvent.setText.
        super(tick, delta, 6, text);    // 6: marker meta event type
    }

}
