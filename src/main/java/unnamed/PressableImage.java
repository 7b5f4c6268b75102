/*
 * Image whose origin is set to its centre before a ScaleOnTouchListener is attached, so any
 * scaling from that listener happens around the middle.
 */
package unnamed;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

public final class PressableImage extends Image {
    private ScaleOnTouchListener pressEffect;

    public PressableImage(Drawable texture) {
        super(texture);
        setOrigin(Align.center);
        this.pressEffect = new ScaleOnTouchListener(this);
        addListener(pressEffect);
    }
}
