/*
 * Layout data for an image: its source name and an optional nine-patch, taken from the src, np,
 * npLeft, npRight, npTop and npBottom attributes.
 */
package unnamed;

public final class ImageModel extends ActorModel {
    public String source;
    public boolean ninePatch;
    /**
     * Each inset is 0 when its attribute is missing.
     */
    public int ninePatchLeft;
    public int ninePatchRight;
    public int ninePatchTop;
    public int ninePatchBottom;
    public ImageModel(){


    }
    @Override
    public final String toString() {
        return "ImageModel{" +
                "ninepatch=" + ninePatch +
                ", ninepatchLeft=" + ninePatchLeft +
                ", ninepatchRight=" + ninePatchRight +
                ", ninepatchTop=" + ninePatchTop +
                ", ninepatchBottom=" + ninePatchBottom +
                ", source='" + source + '\'' +
                '}';
    }
}
