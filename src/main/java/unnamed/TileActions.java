/*
 * Static builders for scene2d actions: endless wobbles, a label countdown, and short appear, pulse
 * and removal effects.
 */
package unnamed;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public final class TileActions {

	/**
	 * creates wobble effect for the value actor
	 *
	 * @param scale scale transition
	 * @param shift position transition
	 * @param speed time transition
	 */
	public static Action wobbleAction(float scale, float shift, float speed) {
		// Each half lasts speed seconds. The move and its reverse cancel, so the actor returns to
		// its start every 2 × speed seconds while only its x scale swings to scale and back.
		return Actions.forever(Actions.parallel(
				Actions.sequence(
						Actions.moveBy(shift, -shift * 0.2f, speed, Interpolation.linear),
						Actions.moveBy(-shift, shift * 0.2f, speed, Interpolation.linear)
				),
				Actions.sequence(
						Actions.scaleTo(scale, 1, speed, Interpolation.linear),
						Actions.scaleTo(1, 1, speed, Interpolation.linear)
				)

				)
		);
	}

	public static Action doubleWobbleAction(float scale, float shift, float speed) {
		// Four moves that sum to zero on both axes (x: -0.5, +0.5, +0.5, -0.5 shift), paired with
		// two x-scale pulses; one loop lasts 4 × speed seconds.
		return Actions.forever(Actions.parallel(
				Actions.sequence(
						Actions.moveBy(-shift * 0.5f, shift, speed, Interpolation.linear),
						Actions.moveBy(shift * 0.5f, -shift, speed, Interpolation.linear),
						Actions.moveBy(shift * 0.5f, shift, speed, Interpolation.linear),
						Actions.moveBy(-shift * 0.5f, -shift, speed, Interpolation.linear)
				),
				Actions.sequence(
						Actions.scaleTo(scale, 1, speed, Interpolation.linear),
						Actions.scaleTo(1, 1, speed, Interpolation.linear),

						Actions.scaleTo(scale, 1, speed, Interpolation.linear),
						Actions.scaleTo(1, 1, speed, Interpolation.linear)
				)

				)
		);
	}

	public static Action countdownAction(final Label label, int times, Action doWhenFinished) {

		// Each round lasts 0.7 s. The counter action is restarted every round without resetting i,
		// so times 3 shows 2, 1, 0 before doWhenFinished. The label keeps its earlier text during
		// the first round. A times of -1 means repeat forever.
		return Actions.sequence(
			Actions.repeat(times,
				Actions.sequence(
						Actions.alpha(0.0f),
						Actions.scaleTo(0.3f, 0.3f),
						Actions.parallel(
							Actions.alpha(1.0f, 0.2f, Interpolation.pow2Out),
							Actions.scaleTo(1.0f, 1.0f, 0.3f, Interpolation.pow2Out)
						),
						Actions.alpha(0.0f, 0.3f, Interpolation.fade),
						Actions.delay(0.1f),
						new Action() {
							int i = times;
							@Override
							public boolean act (float delta) {
								i--;
								label.setText(""+i);
								return true;
							}
						}

					)
			),
				doWhenFinished
		);
	}

    public static Action appearAction(float speed) {
        // The total length equals speed: 20% fade-in, 40% grow to 1.4, 20% back to 1, 20%
        // fade-out.
        return Actions.sequence(
                Actions.alpha(0),
                Actions.alpha(1, speed * .2f),
                Actions.scaleTo(1.4f, 1.4f, speed * .4f, Interpolation.pow4In),
                Actions.scaleTo(1, 1, speed * .2f, Interpolation.pow2In),
                Actions.alpha(0, speed * 0.2f, Interpolation.pow2Out)
        );
    }

    public static Action pulseAction() {
        // Ends at scale 0, which leaves the actor invisible but still attached.
        return Actions.sequence(
                Actions.scaleTo(1.2f, 1.2f, 0.1f, Interpolation.pow2Out),
                Actions.scaleTo(0, 0, 0.05f, Interpolation.pow4In)
        );
    }

	public static Action removeAction(Actor actor) {
		// Moves to x 0 and one actor height below y 0, then removes the actor.
		return Actions.sequence(
				Actions.moveTo(0, -actor.getHeight(), 0.15f),
				Actions.removeActor()
		);
	}
}
