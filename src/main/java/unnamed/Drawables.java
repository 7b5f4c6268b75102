package unnamed;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * scene2d drawables cut from atlas regions.
 */
public final class Drawables {
    private Drawables() {
    }

    /**
     * A nine-patch with the given fixed borders whose minimum size is width x height, so an Image
     * of it takes that size.
     */
    public static Drawable ninepatch(TextureRegion region, int left, int right, int top, int bottom, float width, float height) {
        NinePatchDrawable drawable = new NinePatchDrawable(new NinePatch(region, left, right, top, bottom));
        drawable.setMinWidth(width);
        drawable.setMinHeight(height);
        return drawable;
    }

    public static Drawable region(TextureRegion region) {
        return new TextureRegionDrawable(region);
    }
}
