package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class RunPickups {

	/**
	 * coins holds CoinPickup values and chests holds ChestPickup values.
	 */
	public List<CoinPickup> coins = new ArrayList<>();
	public List<ChestPickup> chests = new ArrayList<>();
	public PlayerProfile profile = new PlayerProfile();

	/**
	 * CoinPickup and ChestPickup are inner classes, so each instance needs an enclosing RunPickups.
	 */
	public final class CoinPickup {
		public int levelIndex, stars, slot;

		public CoinPickup(int levelIndex, int stars, int slot) {
			this.levelIndex = levelIndex;
			this.stars = stars;
			this.slot = slot;
		}
	}

	public final class ChestPickup {
		public int levelIndex;
		public int chestLevel;

		public ChestPickup(int levelIndex, int chestLevel) {
			this.levelIndex = levelIndex;
			this.chestLevel = chestLevel;
		}
	}
}
