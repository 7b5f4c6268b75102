/*
 * Service getters the game reaches by casting its PlatformApp to this type.
 */
package unnamed;

import com.dradario.rewardedvideo.Unlocker;
import com.dradario.tiles.currency.CurrencyManager;

public interface AppServices extends PlatformApp {

    EnergyListener getProgress ();

	Unlocker getUnlocker();

	CurrencyManager getCurrencyManager();

	ResourceFactory getSettings();

	MoreAppsRepository getAnalytics();
}
