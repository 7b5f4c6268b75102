/*
 * Plain mutable holder for a title, a subtitle and a count.
 */
package unnamed;

public final class ItemInfo
{
    public String title;
    public String subtitle;
    public int count;
}
