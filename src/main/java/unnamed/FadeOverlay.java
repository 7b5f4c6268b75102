/*
 * Holds one full-size image that fades a parent group in and out by changing its alpha.
 * createOverlay builds the image at alpha 0 and must run before addOverlay attaches it to the
 * parent. fadeTo only queues alpha actions, and does nothing while the image is missing.
 */
package unnamed;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public final class FadeOverlay {
    private final Group parent;
    private final Drawable drawable;
    private final float width;
    private final float height;
    private Image overlay;
    public FadeOverlay(Group g, Drawable drawable, float width, float height) {
        parent = g;
        this.drawable = drawable;
        this.width = width;
        this.height = height;
    }
    public final void createOverlay() {
        // The image is created only once, so later calls keep the size given to the constructor.
        if (overlay == null) {
            overlay = new Image(drawable);
            overlay.setSize(width, height);
            // Touch is disabled so the overlay never catches input meant for actors behind it.
            overlay.setTouchable(Touchable.disabled);
            overlay.addAction(Actions.alpha(0));
        }
    }
    public final void addOverlay() {
        parent.addActor(overlay);
    }
    public final void fadeTo(float delay, float alpha, float duration) {
        if (overlay != null) {
            overlay.addAction(Actions.delay(delay, Actions.alpha(alpha, duration)));
        }
    }
}
