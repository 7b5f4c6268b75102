/*
 * Stage that keeps its viewport under its concrete type, so getViewport returns the subclass
 * without a cast.
 */
package unnamed;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.Viewport;

public final class ViewportStage<T extends Viewport> extends Stage {
   private T viewport;

   public ViewportStage(T viewport) {
      super(viewport);
      this.viewport = viewport;
   }

   @Override
   public final T getViewport() {
      return this.viewport;
   }
}
