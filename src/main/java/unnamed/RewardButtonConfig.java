/*
 * Config for RewardButton that adds the badge region, the count label and the countdown style.
 * loadState reads availability and seconds left from a new PlayerProfile. The instance initializer
 * runs after ImageButtonConfig's field initializers, so it replaces the LEFT default with RIGHT
 * and loads state before the constructor body runs.
 */
package unnamed;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dradario.tiles.ui.actor.button.TextualButtonWithImage;

public final class RewardButtonConfig extends ImageButtonConfig {

    /**
     * These finals are assigned in the constructor body, after loadState has already run from the
     * initializer.
     */
    final TextureRegion rewardIcon;
    final Label countLabel;
    final Label.LabelStyle countStyle;

    long startTime;
    boolean available;



    {
        imagePosition = TextualButtonWithImage.ImagePosition.RIGHT;
        loadState();
    }

    public RewardButtonConfig(TextureRegion image, Label label, TextureRegion icon, TextureRegion rewardIcon, Label countLabel, Label.LabelStyle countStyle){
        super(image, label, icon);
        this.rewardIcon = rewardIcon;
        this.countLabel = countLabel;
        this.countStyle = countStyle;
    }

    final void loadState() {
        final PlayerProfile rewardManager = new PlayerProfile();
        startTime = rewardManager.getRestoreVideoSecondsLeft();
        available = rewardManager.hasRewardedVideo();
    }

    @Override
    public RewardButtonConfig fontSizeChained(int fontSize) {
        return (RewardButtonConfig) super.fontSizeChained(fontSize);
    }

    @Override
    public RewardButtonConfig setImagePosition(TextualButtonWithImage.ImagePosition imagePosition) {
        // Passes RIGHT whatever argument is given, which keeps the image on the right for this
        // config.
        return (RewardButtonConfig) super.setImagePosition(TextualButtonWithImage.ImagePosition.RIGHT);
    }

    @Override
    public RewardButtonConfig labelSizeChained(int labelSize) {
        return (RewardButtonConfig) super.labelSizeChained(labelSize);
    }

}
