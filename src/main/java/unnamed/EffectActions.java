/*
 * Static factories for reusable scene2d actions.
 */
package unnamed;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public final class EffectActions {

	/**
	 * Moves and scales uniformly over one shared duration; the one-step sequence ends when the
	 * parallel does.
	 */
	static Action moveAndScaleTo(Vector2 where, float duration, float scaleRemains) {
		return Actions.sequence(
				Actions.parallel(
						Actions.moveTo(where.x, where.y, duration),
						Actions.scaleTo(scaleRemains, scaleRemains, duration)
				)
		);
	}

	/**
	 * One full turn every 9 seconds, repeated until removed.
	 */
	public static Action spinForever() {
		return Actions.forever(Actions.rotateBy(360f, 9f));
	}
}
