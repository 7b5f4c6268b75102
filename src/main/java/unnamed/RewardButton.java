/*
 * A reward button built in one of two states taken from its config. When a rewarded video is
 * available it shows the icon, the label, a badge image and a count label; otherwise it shows only
 * the background and a countdown. It replaces ActorButton's three init steps, and when the
 * countdown ends it reloads the config state and runs init again to rebuild. refresh only rewrites
 * the count text.
 */
package unnamed;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dradario.tiles.ui.actor.button.TextualButtonWithImage;

public final class RewardButton extends TextualButtonWithImage<RewardButtonConfig> implements Refreshable {


    private CountdownLabel timer;
    private Image rewardIcon;

    public RewardButton(RewardButtonConfig config) {
        super(config);
    }

    /**
     * The casts reach ActorButton's package-private steps, which RewardButton does not inherit
     * through a superclass in another package.
     */
    @Override
    public void buildScene() {
        ((ActorButton<?>) this).createBackground();

        ActorUtils.setDimmed(background, getModel().available);
        ((ActorButton<?>) this).setupGestures();

        if (getModel().available) {
            createIcon();
            ((ActorButton<?>) this).styleLabel();
            // rewardIcon exists only in the available state. updateLayout and addRootActors touch
            // it only under the same check.
            rewardIcon = new Image(getModel().rewardIcon);
        } else {
            timer = new CountdownLabel(getModel().countStyle, false, new TimerFinishCallback());
            ActorUtils.fitLabelScale(timer, 48, getModel().fontSize, getWidth() * 0.7f);
            // Centered horizontally. Vertically it sits at 1.25 times the centered y, so a height
            // of 100 and a timer height of 20 give 50 instead of 40.
            timer.setPosition((getWidth() - ActorUtils.getLabelWidth(timer)) / 2f, (getHeight() - timer.getHeight()) / 2f * 1.25f);
            // Without this listener the pending button neither shrinks nor plays the press sound.
            removeListener(gestureListener);
        }
    }

    @Override
    public void updateLayout() {
        if (getModel().available) {
            super.updateLayout();
            // The badge copies the icon's scale and is placed so its center lands on the icon's
            // top-right corner.
            rewardIcon.setScale(icon2.getScaleX());
            rewardIcon.setPosition(
                    icon2.getX() + ActorUtils.getScaledWidth(icon2) - ActorUtils.getScaledWidth(rewardIcon) * 0.5f,
                    icon2.getY() + ActorUtils.getScaledHeight(icon2) - ActorUtils.getScaledHeight(rewardIcon) * 0.5f);
            final Label countLabel = getModel().countLabel;
            // The count is fit to a third of the badge's scaled width, centered on the badge and
            // raised by 6% of its height.
            ActorUtils.fitLabelScale(countLabel, 30, getModel().fontSize, ActorUtils.getScaledWidth(rewardIcon) / 3f);
            countLabel.setPosition(
                    (ActorUtils.getScaledWidth(rewardIcon) - ActorUtils.getLabelWidth(countLabel)) / 2f + rewardIcon.getX(),
                    ActorUtils.getScaledHeight(rewardIcon) * 0.06f + rewardIcon.getY() + (ActorUtils.getScaledHeight(rewardIcon) - countLabel.getHeight()) / 2f);
        }
    }

    @Override
    public void addRootActors() {
        addActor(background);

        if (getModel().available) {
            addActor(icon2);
            addActor(getModel().label);
            addActor(rewardIcon);
            addActor(getModel().countLabel);
        } else {
            addActor(timer);
            // The countdown starts from the seconds-left value that loadState read.
            timer.start(getModel().startTime);
        }
    }



    @Override
    public void refresh() {
        final int rewardedVideoCount = new PlayerProfile().getRewardedVideoCount();
        // Only the text changes; the label keeps the position and scale from the last
        // updateLayout.
        getModel().countLabel.setText("" + rewardedVideoCount);
    }

    final class TimerFinishCallback implements CountdownLabel.FinishListener {
        @Override
        public void onFinish() {
            // The pending state holds only the background and the timer, so removing them empties
            // the group before init rebuilds it. The gesture listener was removed when the timer
            // was built, so init adds just one new listener.
            background.remove();
            timer.remove();
            getModel().loadState();
            ((ActorButton<?>) RewardButton.this).init();
        }
    }

}
