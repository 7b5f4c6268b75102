/*
 * Fit viewport that recomputes the world's width-to-height ratio whenever the world size changes.
 * Its scale, scaledSize and offset fields are filled by subclasses during update and read back
 * through getScaledHeight and getYOffset.
 */
package unnamed;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.viewport.FitViewport;

public class AspectViewport extends FitViewport {
   /**
    * Kept in step by the three setWorld overrides; for example, a 1280 by 720 world gives 1.777.
    */
   protected float ratio;
   protected float scale;
   protected int scaledSize;
   protected int offset;

   public AspectViewport() {
      super(1.0F, 1.0F);
   }

   public AspectViewport(float worldWidth, float worldHeight) {
      super(worldWidth, worldHeight);
   }

   @Override
   public Vector2 unproject(Vector2 screenCoords) {
      return super.unproject(screenCoords);
   }

   @Override
   public void setWorldSize(float worldWidth, float worldHeight) {
      super.setWorldSize(worldWidth, worldHeight);
      this.updateRatio(worldWidth, worldHeight);
   }

   @Override
   public void setWorldWidth(float worldWidth) {
      super.setWorldWidth(worldWidth);
      this.updateRatio(worldWidth, this.getWorldHeight());
   }

   @Override
   public void setWorldHeight(float worldHeight) {
      super.setWorldHeight(worldHeight);
      this.updateRatio(this.getWorldWidth(), worldHeight);
   }

   /**
    * Overridable so a subclass can store a different ratio instead; a zero height yields infinity
    * or NaN.
    */
   protected void updateRatio(float width, float height) {
      this.ratio = width / height;
   }

   public float getRatio() {
      return this.ratio;
   }

   public final int getScaledHeight() {
      return this.offset;
   }

   /**
    * Half the stored offset; for example, an offset of 320 gives 160.
    */
   public float getYOffset() {
      return (float)this.offset * 0.5F;
   }
}
