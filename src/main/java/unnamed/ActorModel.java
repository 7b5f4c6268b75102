/*
 * Mutable data holder for one actor's layout attributes as LayoutLoader reads them from XML, with
 * subclasses adding fields for each widget kind. toString prints the common fields except the four
 * paddings.
 */
package unnamed;

public class ActorModel {
    public ActorModel(){

    }
    public String name;
    public float x;
    public float y;
    public float originX;
    public float originY;
    public float scaleX;
    public float scaleY;
    public float paddingLeft;
    public float paddingRight;
    public float paddingTop;
    public float paddingBottom;
    public float width;
    public float height;
    /**
     * Bit mask that LayoutLoader builds from the align attribute; it is 0 when the layout gives
     * none.
     */
    public int align;
    public boolean visible;
    /**
     * Kept as the unparsed attribute text.
     */
    public String color;
    private boolean correctable;

    @Override
    public String toString() {
        return "ActorModel{" +
                "name='" + name + '\'' +
                ", x=" + x +
                ", y=" + y +
                ", originX=" + originX +
                ", originY=" + originY +
                ", scaleX=" + scaleX +
                ", scaleY=" + scaleY +
                ", width=" + width +
                ", height=" + height +
                ", align=" + align +
                ", correctable=" + correctable +
                ", visible=" + visible +
                ", color=" + color +
                '}';
    }
}
