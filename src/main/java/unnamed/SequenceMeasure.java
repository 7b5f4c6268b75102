package unnamed;

public final class SequenceMeasure
{
    /**
     * The tempo of the sequence in beats per minute.
     */
    public static float measure(Sequence sequence)
    {
        return SequenceUtils.getTempo(sequence);
    }
}
