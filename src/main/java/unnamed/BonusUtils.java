/*
 * Prepares the configured start bonuses: each one is built from the game config's entry,
 * parameters left unset (-1) are filled from the configured defaults, and the list is sorted by
 * view position.
 */
package unnamed;

import com.dradario.tiles.model.bonuses.BonusBehaviourModel;
import com.dradario.tiles.model.bonuses.DefaultBonusParams;
import com.dradario.tiles.model.bonuses.StartBonusModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class BonusUtils {

    /**
     * -1 marks a parameter as unset; any other value, including 0, counts as set.
     */
    public static boolean isUnset(float param) {
        return param == -1;
    }

    /**
     * Mutates the given model, filling duration and speed multiplier from the defaults only where
     * they equal -1; values that are already set are kept.
     */
    public static void applyDefaults(BonusBehaviourModel behaviourModel, DefaultBonusParams defaultBonusParams) {
        if (isUnset(behaviourModel.getDuration())) {
            behaviourModel.setDuration(defaultBonusParams.getDuration());
        }
        if (isUnset(behaviourModel.getSpeedMultiplier())) {
            behaviourModel.setSpeedMultiplier(defaultBonusParams.getSpeedMultiplier());
        }
    }

    private static void applyDefaultsToAll(List<StartBonusModel> startBonuses, DefaultBonusParams defaultBonusParams) {
        for (StartBonusModel startBonus : startBonuses) {
            BonusBehaviourModel behaviourModel = startBonus.getBonusBehaviourModel();
            applyDefaults(behaviourModel, defaultBonusParams);
        }
    }

    public static void sortByPosition(List<StartBonusModel> list) {
        Collections.sort(list, new Comparator<StartBonusModel>() {
            @Override
            public int compare(StartBonusModel m1, StartBonusModel m2) {
                // Ascending position; Collections.sort is stable, so bonuses with equal positions
                // keep their config order.
                return m1.getViewParams().getPosition() - m2.getViewParams().getPosition();
            }
        });
    }

    /**
     * Defaults are applied before sorting, and each call returns a new list.
     */
    public static List<StartBonusModel> buildStartBonuses() {
        List<StartBonusModel> startBonuses = new ArrayList<>();
        StartBonusModel[] rawBonuses = GameConfig.getInstance().generalFeature.getStartBonuses();
        for (StartBonusModel rawBonus : rawBonuses) {
            startBonuses.add(new StartBonusModel(rawBonus));
        }
        DefaultBonusParams defaultBonusParams = GameConfig.getInstance().generalFeature.getDefaultBonusParams();
        applyDefaultsToAll(startBonuses, defaultBonusParams);
        sortByPosition(startBonuses);
        return startBonuses;
    }

}
