/*
 * Gives the target actor a press effect: touch down eases its scale to 0.95 and touch up eases it
 * back to 1, each over 0.5 seconds with elastic-out interpolation. Both handlers call clearActions
 * first, so a scale still running is cancelled, along with any other action on the target.
 */
package unnamed;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

public class ScaleOnTouchListener extends ActorGestureListener {

    private float pressedScale = 0.95f;
    private float releasedScale = 1f;

    private Actor target;

    public ScaleOnTouchListener(Actor target) {
        this.target = target;
    }

    @Override
    public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
        target.clearActions();
        target.addAction(Actions.scaleTo(pressedScale, pressedScale, 0.5F, Interpolation.elasticOut));
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        target.clearActions();
        target.addAction(Actions.scaleTo(releasedScale, releasedScale, 0.5F, Interpolation.elasticOut));
    }


}
