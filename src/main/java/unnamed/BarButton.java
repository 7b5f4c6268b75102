package unnamed;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * An icon button of the game screen's top bar (pause, home); the screen adds its click listener.
 */
public final class BarButton extends Image {
    public BarButton(Drawable drawable) {
        super(drawable);
    }
}
