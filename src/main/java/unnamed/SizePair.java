package unnamed;

public final class SizePair
{
    public GameResources first;
    public GameResources second;

    public SizePair(GameResources first, GameResources second)
    {
        this.first = first;
        this.second = second;
    }

    /**
     * first must be non-null; no check is made here or in secondSize.
     */
    public final int firstSize()
    {
        return this.first.items.size;
    }

    public final int secondSize()
    {
        return this.second.items.size;
    }
}
