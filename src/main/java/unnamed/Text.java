package unnamed;

/**
 * <p/>
 * An arbitrary text string, whose use is decided by the user.
 */
public final class Text extends TextEvent
{


    /**
     * Constructs a new <code>Text</code>.
     */
    public Text(long tick, long delta, String text)
    {
        super(tick, delta, 1, text);
    }
   
    /**
     * This is public here, unlike in TextEvent; the superclass updates the length.
     */
    @Override
    public final void setText(String text)
    {
        super.setText(text);
    }
}
