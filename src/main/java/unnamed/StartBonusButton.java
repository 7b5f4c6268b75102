/*
 * Toggle image group that acts as a start-of-level bonus: its type and duration come from the
 * StartBonusModel, accumulation goes to a strategy built once by BonusManager, and the percentage
 * is a stored value starting at 100.
 */
package unnamed;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.dradario.tiles.bonus.common.IBonus;
import com.dradario.tiles.bonus.common.IBonusStrategy;
import com.dradario.tiles.model.bonuses.StartBonusModel;

public final class StartBonusButton extends ToggleImageGroup implements IBonus {
    public final StartBonusModel model;
    /**
     * Read and replaced through getPercentage and setPercentage.
     */
    private int cost = 100;
    private final IBonusStrategy strategy;

public StartBonusButton(final Image onImage,final Image offImage, final StartBonusModel model) {
    super(onImage,offImage);
        this.model = model;
        this.strategy = BonusManager.createStrategy(this.model.getBonusBehaviourModel());
        addListener(new PressScaleListener(this, false));
    }

     @Override
    public BonusType getBonusType() {
        return model.getBonusBehaviourModel().getType();
    }

    @Override
    public float getDuration() {
        return model.getBonusBehaviourModel().getDuration();
    }

    /**
     * Maps SLOWER to time, LIGHTNING to lightning and every other type to teacher; light adds the
     * _light suffix, so LIGHTNING with light set to true gives lightning_light.
     */
    public static String regionName(BonusType type, boolean light) {
        return type == BonusType.SLOWER ? light ? "time_light" : "time"
                : type == BonusType.LIGHTNING ? light ? "lightning_light" : "lightning"
                : light ? "teacher_light" : "teacher";
    }

    @Override
    public IBonusStrategy getBonusStrategy() {
        return strategy;
    }

    @Override
    public int getAccumulateType() {
        return strategy.accumulateType();
    }

    @Override
    public int getPercentage() {
        return cost;
    }

    @Override
    public void setPercentage(int percentage) {
        this.cost = percentage;
    }
}
