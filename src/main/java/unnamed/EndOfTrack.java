package unnamed;

/**
 * The end of a track.
 */
public final class EndOfTrack extends MetaEvent
{
    public EndOfTrack(long tick, long delta)
    {
        super(tick, delta, 47, new VarLength(0));
    }

    @Override
    public int getSize()
    {
        // 1 (delta) + 1 (type) + 1 (length)
        return 3;
    }
}
