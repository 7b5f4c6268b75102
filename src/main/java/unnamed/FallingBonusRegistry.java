/*
 * A shared singleton that maps each level id to its falling bonuses, keyed by the score position
 * where each one falls. register turns each bonus's percent within a points range into an absolute
 * position and merges it into that level's map. applyDefaults later fills unset behaviour and
 * down-time values from the general feature's default bonus params, so GameConfig's generalFeature
 * must be set before it runs.
 */
package unnamed;

import com.dradario.tiles.model.bonuses.DefaultBonusParams;
import com.dradario.tiles.model.bonuses.FallingBonusModel;

import java.util.HashMap;
import java.util.Map;

public class FallingBonusRegistry {
    private static volatile FallingBonusRegistry instance;

    /**
     * Outer key is the level id; inner key is the absolute points position from register.
     */
    public Map<Integer, Map<Integer, FallingBonusModel>> bonusesByLevel = new HashMap<Integer, Map<Integer, FallingBonusModel>>();

    public boolean enabled;

    private FallingBonusRegistry() {
    }

    public static FallingBonusRegistry getInstance() {
        if (instance == null) {
            synchronized (FallingBonusRegistry.class) {
                if (instance == null) {
                    instance = new FallingBonusRegistry();
                }
            }
        }
        return instance;
    }

    public void register(int levelId, FallingBonusModel[] bonuses, int bonusOwnStartPercent, int bonusOwnEndPercent) {
        // A null array leaves the registry unchanged; otherwise the entries are added to any map
        // already stored for the level.
        if (bonuses != null) {
            Map<Integer, FallingBonusModel> levelBonuses = bonusesByLevel.get(levelId);
            if (levelBonuses == null) {
                levelBonuses = new HashMap<Integer, FallingBonusModel>();
            }
            // Key each bonus by its absolute position inside the given points range
            for (FallingBonusModel bonus : bonuses) {
                // Percent 50 over the range 100 to 300 gives 50 * 200 / 100 + 100 = 200. A later
                // bonus at the same position replaces the earlier one in the map.
                int pos = (int) ((float) (bonus.getViewParams().getOnPercent() * (bonusOwnEndPercent - bonusOwnStartPercent) / 100) + bonusOwnStartPercent);
                levelBonuses.put(pos, bonus);
            }
            bonusesByLevel.put(levelId, levelBonuses);
        }
    }

    /**
     * Changes every registered model in place, so it must run after registration, and models
     * registered later do not get the defaults.
     */
    public void applyDefaults () {
        DefaultBonusParams defaultParams = GameConfig.getInstance().generalFeature.getDefaultBonusParams();
        for (Map<Integer, FallingBonusModel> levelBonuses : bonusesByLevel.values()) {
            for (FallingBonusModel model : levelBonuses.values()) {
                BonusUtils.applyDefaults(model.getBonusBehaviourModel(), defaultParams);
                if (BonusUtils.isUnset(model.getViewParams().getDownTime())) {
                    model.getViewParams().setDownTime(defaultParams.getDownTime());
                }
            }
        }
    }
}
