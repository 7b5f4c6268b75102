/*
 * Maps energy points to the states an energy bar displays.
 */
package unnamed;

import com.dradario.tiles.ui.actor.bar.EnergyBar;

public interface EnergyStatesSource {

    EnergyBar.EnergyState[] getEnergyStates(Integer energyPoints);

}
