/*
 * Switches touch input on or off for an actor and tints it white when enabled or grey (0xB7B7B7)
 * when disabled.
 */
package unnamed;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class DisableableGroup extends Group {

	public void setInteractive(boolean isInteractive) {
		applyInteractive(this, isInteractive);
	}

	/**
	 * For a Group, only its direct children are tinted, not the group itself; any other actor is
	 * tinted directly.
	 */
	static protected void applyInteractive(Actor actor, boolean isInteractive) {
		actor.setTouchable(isInteractive ? Touchable.enabled : Touchable.disabled);
		Color color = isInteractive ? Color.WHITE : new Color(0xB7B7B7FF);

		if (actor instanceof Group) {
			for (Actor child : ((Group) actor).getChildren()) {
				child.setColor(color);
			}
		} else {
			actor.setColor(color);
		}
	}

}
