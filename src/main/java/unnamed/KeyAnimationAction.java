/*
 * A scene2d action that restarts the group's pulse on its first act and returns true, so it
 * finishes at once.
 */
package unnamed;

import com.badlogic.gdx.scenes.scene2d.Action;

public final class KeyAnimationAction extends Action {
	final PulseGroup pulseGroup;

	public KeyAnimationAction(PulseGroup pulseGroup) {
		this.pulseGroup = pulseGroup;
	}

	@Override
	public final boolean act(float delta) {
		pulseGroup.startPulse();
		return true;
	}
}
