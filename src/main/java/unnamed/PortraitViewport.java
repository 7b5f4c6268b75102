/*
 * Portrait variant of the aspect viewport that stores a height-to-width ratio. For a portrait
 * world it turns a landscape screen to portrait, and it grows the viewport height by the screen's
 * extra length. In apply it places the camera vertically using verticalAlign.
 */
package unnamed;

import com.badlogic.gdx.math.Vector2;

public final class PortraitViewport extends AspectViewport {
   protected float portraitRatio;
   protected float portraitScale;
   protected int scaledHeight;
   protected int heightOffset;
   /**
    * Read only in apply; the constructors shown leave it at 0.5, which centres the extra height.
    */
   protected float verticalAlign = 0.5F;

   public PortraitViewport() {
      this(1.0F, 1.0F);
   }

   public PortraitViewport(float worldWidth, float worldHeight) {
      this(worldWidth, worldHeight, 0.5F);
   }

   private PortraitViewport(float worldWidth, float worldHeight, float align) {
      super(worldWidth, worldHeight);
   }

   @Override
   public final void update(int screenWidth, int screenHeight, boolean centerCamera) {
      int worldWidth = (int)this.getWorldWidth();
      int worldHeight = (int)this.getWorldHeight();
      int width = screenWidth;
      int height = screenHeight;
      // in a portrait world the screen is treated as portrait too
      if(worldWidth < worldHeight) {
         width = screenWidth;
         height = screenHeight;
         if(screenWidth > screenHeight) {
            width = screenHeight;
            height = screenWidth;
         }
      }

      // Example: a 720x1280 world on a 1080x2400 screen gives portraitScale 2.222, scaledHeight
      // 1080 * 1.777 = 1920 and heightOffset |1280 - 1600| = 320.
      this.portraitScale = (float)height / (float)width;
      this.scaledHeight = (int)((float)width * this.portraitRatio);
      this.heightOffset = (int)Math.abs((float)worldHeight - (float)worldWidth * this.portraitScale);
      // Unlike the landscape version, the screen width is passed unchanged and only the height is
      // replaced.
      super.update(width, this.scaledHeight, centerCamera);
   }

   @Override
   public final void apply(boolean centerCamera) {
      super.apply(centerCamera);
      // Set even when centerCamera is false; with the offset of 320 above, y becomes (1280 + 320)
      // * 0.5 = 800.
      this.getCamera().position.y = (this.getWorldHeight() + (float)this.heightOffset) * this.verticalAlign;
   }

   @Override
   public final Vector2 unproject(Vector2 screenCoords) {
      return super.unproject(screenCoords);
   }

   @Override
   protected final void updateRatio(float width, float height) {
      // The inverse of the base ratio, height over width; for example, a 720 by 1280 world gives
      // 1.777.
      this.portraitRatio = height / width;
   }

   @Override
   public final float getRatio() {
      return this.portraitRatio;
   }

   @Override
   public final float getYOffset() {
      return (float)this.heightOffset * 0.5F;
   }
}
