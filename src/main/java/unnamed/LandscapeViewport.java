/*
 * Landscape variant of the aspect viewport. On update it turns the screen to landscape when the
 * world is landscape, measures how much wider the screen is than the world, and widens the
 * viewport by that amount. On apply it shifts the camera so the extra width is split evenly.
 */
package unnamed;

public final class LandscapeViewport extends AspectViewport {
   public LandscapeViewport() {
   }

   public LandscapeViewport(float worldWidth, float worldHeight) {
      super(worldWidth, worldHeight);
   }

   @Override
   public final void update(int screenWidth, int screenHeight, boolean centerCamera) {
      int worldWidth = (int)this.getWorldWidth();
      int worldHeight = (int)this.getWorldHeight();
      int width = screenWidth;
      int height = screenHeight;
      // in a landscape world the screen is treated as landscape too
      if(worldWidth > worldHeight) {
         width = screenWidth;
         height = screenHeight;
         if(screenWidth < screenHeight) {
            width = screenHeight;
            height = screenWidth;
         }
      }

      // Example: a 1280x720 world on a 2400x1080 screen gives scale 2.222, scaledSize 1080 * 1.777
      // = 1920 and offset |1280 - 1600| = 320.
      this.scale = (float)width / (float)height;
      this.scaledSize = (int)((float)height * this.getRatio());
      this.offset = (int)Math.abs((float)worldWidth - (float)worldHeight * this.scale);
      super.update(this.scaledSize, height, centerCamera);
   }

   @Override
   public final void apply(boolean centerCamera) {
      super.apply(centerCamera);
      if(centerCamera) {
         // With the offset of 320 above, the camera x becomes (1280 + 320) * 0.5 = 800.
         this.getCamera().position.x = (this.getWorldWidth() + (float)this.getScaledHeight()) * 0.5F;
      }

   }
}
