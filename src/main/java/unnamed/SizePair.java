/*
 * Holds two font assets and reports the size each one was generated with, read from its parameter.
 */
package unnamed;

public final class SizePair
{
    public FontAsset first;
    public FontAsset second;

    public SizePair(FontAsset first, FontAsset second)
    {
        this.first = first;
        this.second = second;
    }

    public final int firstSize()
    {
        return this.first.parameter.size;
    }

    public final int secondSize()
    {
        return this.second.parameter.size;
    }
}
