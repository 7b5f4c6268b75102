/*
 * Converts a texture atlas region into a scene2d SpriteDrawable by wrapping it in an AtlasSprite;
 * a null region throws.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

public final class SpriteDrawableKt {
   public static final SpriteDrawable toSpriteDrawable(TextureAtlas.AtlasRegion region) {
      Intrinsics.checkParameterIsNotNull(region, "$receiver");
      return new SpriteDrawable(new TextureAtlas.AtlasSprite(region));
   }
}
