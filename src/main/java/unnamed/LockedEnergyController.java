/*
 * Energy controller whose first maxCount cells act as plain FILL or EMPTY while the rest take
 * locked variants. Its LockedEnergyHolder keeps the point count from the last computeStates, so
 * the next call adds only the points gained to the cells already filled. Lock-count and holder
 * changes report full energy to the EnergyListener; reset reports one point spent, and commit
 * reports 3 minus the stored count.
 */
package unnamed;

import com.dradario.tiles.ui.actor.bar.EnergyBar;

public final class LockedEnergyController extends EnergyStateController {

	private final EnergyListener listener;


	public LockedEnergyController(final EnergyListener listener) {
		this(listener, new LockedEnergyHolder(new PlayerProfile().getEnergy()));
	}

	private LockedEnergyController(final EnergyListener listener, final LockedEnergyHolder holder) {
		super(holder);
		this.listener = listener;
	}

	@Override
	public void onReset() {
		listener.onEnergySpent(1);
	}

	@Override
	public void setLockedCount(int count) {
		super.setLockedCount(count);
		// Unlocks cells below the new maxCount: LOCKED_FILL becomes FILL and LOCKED_EMPTY becomes
		// EMPTY.
		for (int i = 0; i < getHolder().states.length; i++) {
			if (i < getHolder().maxCount) {
				getHolder().states[i] = getHolder().states[i] == EnergyBar.EnergyState.LOCKED_FILL
						? EnergyBar.EnergyState.FILL
						: getHolder().states[i] == EnergyBar.EnergyState.LOCKED_EMPTY
						? EnergyBar.EnergyState.EMPTY : getHolder().states[i];
			}
		}
		listener.onEnergyFull();
	}

	@Override
	public void setHolder(EnergyHolder holder) {
		super.setHolder(holder);
		listener.onEnergyFull();
	}

	@Override
	public void onCommit() {
		listener.onEnergyChanged(3 - ((LockedEnergyHolder) getHolder()).filledCount);
	}

	@Override
	public EnergyBar.EnergyState[] computeStates(Integer energyPoints) {
		// Example: stored count 1, 3 points arrive and the array holds one FILL, so the bonus is
		// 2, required is 3, and every unlocked cell among the first three is filled.
		int energyBonus = energyPoints - ((LockedEnergyHolder) getHolder()).filledCount;
		int energyRequired = energyBonus + countFilled(getHolder().states);
		((LockedEnergyHolder) getHolder()).filledCount = energyPoints;
		EnergyBar.EnergyState[] states = getHolder().states;
		for (int i = 0; i < 3; i++) {
			if (i < getHolder().maxCount) {
				if (i < energyRequired) {
					states[i] = EnergyBar.EnergyState.FILL;
				} else {
					states[i] = EnergyBar.EnergyState.EMPTY;
				}
			} else {
				// For a locked cell the fill count includes cells written earlier in this loop;
				// more points than that make it LOCKED_FILL, otherwise FILL or EMPTY take their
				// locked form.
				EnergyBar.EnergyState state = getHolder().states[i];
				// counts filled cells, locked ones included
				int filled = 0;
				for (EnergyBar.EnergyState current : getHolder().states) {
					if (current == EnergyBar.EnergyState.FILL || current == EnergyBar.EnergyState.LOCKED_FILL) {
						filled++;
					}
				}
				if (energyPoints > filled) state = EnergyBar.EnergyState.FILL;
				state = state == EnergyBar.EnergyState.FILL
						? EnergyBar.EnergyState.LOCKED_FILL
						: state == EnergyBar.EnergyState.EMPTY
						? EnergyBar.EnergyState.LOCKED_EMPTY
						: state;
				states[i] = state;
			}
		}
		return states;
	}

	public static final class LockedEnergyHolder extends EnergyHolder {
		protected int filledCount;

		LockedEnergyHolder(int energyPoints) {
			super(energyPoints);
			filledCount = energyPoints;
		}
	}
}
