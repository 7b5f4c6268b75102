/*
 * Builds one list of scene2d actions by appending several action sets in order, with the bounce,
 * shift and wobble sizes scaled from the configured tile height; for example, a tile height of 200
 * gives a bounce of 100 and a shift of 10.
 */
package unnamed;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.utils.Array;

public final class ActionList extends Array<Action> {

	public ActionList() {

		float bounceHeight = GameConfig.getInstance().tileHeight * 0.5f;
		addAll(new BounceActions(bounceHeight));

		float pulseHeight = GameConfig.getInstance().tileHeight * 0.05f;
		addAll(new ShiftActions(pulseHeight));

		float wobbleAmp = GameConfig.getInstance().tileHeight * 0.004f;
		float wobblePeriod = GameConfig.getInstance().tileHeight * 0.007f;
		addAll(new WobbleActions(wobbleAmp, wobblePeriod));

		float pulseAmplitude = GameConfig.getInstance().tileHeight;
		addAll(new PulseActions());

		addAll(ActionFactory.createActions());

		addAll(new SwingActions());
	}
}
