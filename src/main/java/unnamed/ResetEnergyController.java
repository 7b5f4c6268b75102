/*
 * Builds the bar from a countdown that starts at 3, drops by one on each reset and returns to 3 on
 * commit; computeStates ignores the points.
 */
package unnamed;

import com.dradario.tiles.ui.actor.bar.EnergyBar;

public final class ResetEnergyController extends EnergyStateController {

	private EnergyListener listener;
	private int count = 3;

	public ResetEnergyController(final EnergyListener listener) {
		super(new EnergyHolder(3));
		this.listener = listener;
	}

	@Override
	public void onReset() {
		count--;
		listener.onEnergyFull();
		notifyStates(EnergyBar.buildStates(count));
	}

	@Override
	public void onCommit() {
		count = 3;
	}

	@Override
	public EnergyBar.EnergyState[] computeStates(Integer energyPoints) {
		return EnergyBar.buildStates(count);
	}
}
