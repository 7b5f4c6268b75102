package unnamed;

/**
 * <p/>
 * Abstract superclass for the types of meta event that contain a text string.
 * This includes <code>Text</code>, <code>Copyright</code>,
 * <code>TrackName</code>, <code>InstrumentName</code>,<code>Lyric</code>,
 * <code>Marker</code>, <code>CuePoint</code>.
 */
public abstract class TextEvent extends MetaEvent
{
    protected String text;

    /**
     * Text events compare by string whatever their subclass. A Lyric and a Marker with equal tick,
     * delta and text compare as 0.
     */
    public int compareTo(Object obj)
    {
        int result;    // 0 is equality, -1 is less and 1 is greater
        MidiEvent evt = (MidiEvent) obj;

        if (this.tick != evt.getTick())
        {
            result = this.tick < evt.getTick() ? -1 : 1;
        }
        else if (this.delta.value != evt.getDelta())
        {
            result = this.delta.value < evt.getDelta() ? 1 : -1;
        }
        else if (!(evt instanceof TextEvent))
        {
            result = 1;
        }
        else
        {
            result = this.text.compareTo(((TextEvent) evt).text);
        }
        return result;
    }


    /**
     * Constructs a new <code>TextEvent</code>.
     */
    protected TextEvent(long tick, long delta, int type, String text)
    {
        // This first length uses the char count; setText then replaces it with the byte count.
        super(tick, delta, type, new VarLength(text.length()));
        this.setText(text);
    }

    /**
     * Sets the text string for this event.
     */
    protected void setText(String text)
    {
        this.text = text;
        // The byte count uses the platform default charset, so it can exceed text.length(). In
        // UTF-8, "é" counts as two bytes.
        this.length.setValue(text.getBytes().length);
    }

    /**
     * For example, five bytes of text with a one-byte length give 1+1+5+1 = 8.
     */
    @Override
    public final int getSize()
    {
        // 1 (delta) + 1 (type) + data length + length.size
        return 1 + 1 + this.length.value + this.length.size;
    }

    public String toString()
    {
        return super.toString() + ": " + this.text;
    }
}
