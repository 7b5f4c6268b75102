/*
 * Wraps texture regions as scene2d drawables, either as a plain region or as a nine-patch with a
 * minimum size the caller gives.
 */
package unnamed;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public final class DrawableFactory {
  public static TextureRegionDrawable toDrawable(TextureRegion textureRegion){
    return new TextureRegionDrawable(textureRegion);
  }
  // the patch insets are fixed; the int arguments are not used
  public static NinePatchDrawable createNinePatchDrawable(TextureRegion textureRegion,int left, int bottom, int right, int top, float minWidth, float minHeight){
    // NinePatch takes left, right, top, bottom in that order, so this is 18 left, 18 right, 4 top
    // and 22 bottom.
    NinePatchDrawable ninePatchDrawable=new NinePatchDrawable(new NinePatch(textureRegion,18,18,4,22));
    ninePatchDrawable.setMinWidth(minWidth);
    ninePatchDrawable.setMinHeight(minHeight);
    return ninePatchDrawable;
  }
}
