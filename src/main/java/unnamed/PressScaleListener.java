/*
 * Gives an actor press feedback. Touch down shrinks it to 95% with a half-second elastic scale and
 * can play a named sound through SoundManager; touch up scales it back to full size the same way.
 * Each touch clears the target's actions first, so a new scale replaces one still running instead
 * of competing with it. The two-argument constructor uses the same default sound name as
 * ButtonConfig.
 */
package unnamed;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

public final class PressScaleListener extends ActorGestureListener {
    private Actor target;
    private boolean playSound;
    private String soundName;

    public PressScaleListener(Actor target, boolean playSound) {
        this(target, playSound, "menu_button_press");
    }

    public PressScaleListener(Actor target, boolean playSound, String soundName) {
        this.target = target;
        this.playSound = playSound;
        this.soundName = soundName;
    }

    @Override
    public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
        target.clearActions();
        target.addAction(Actions.scaleTo(0.95f, 0.95f, 0.5f, Interpolation.elasticOut));
        if (playSound) SoundManager.getInstance().playSound(soundName);
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        target.clearActions();
        target.addAction(Actions.scaleTo(1, 1, 0.5f, Interpolation.elasticOut));
    }

};
