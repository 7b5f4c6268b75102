/*
 * Runs after a rewarded video succeeds: applies the multiplier once through applyMultiplier, logs
 * the event, then refreshes and disables the button. The cast assumes rewardButton is a
 * RewardButton, which holds only for non-gold users.
 */
package unnamed;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.dradario.rewardedvideo.Unlocker;

final class DoubleRewardListener extends RewardedClickListener {


    final CompleteScreen screen;

    DoubleRewardListener(CompleteScreen screen, Unlocker adManager) {
        super(adManager);
        this.screen = screen;
    }

    @Override
    protected final void onRewarded(InputEvent event, float x, float y) {
        screen.applyMultiplier();

        AnalyticsEvents.trackRewardedVideo("victory_screen_x_multiplicator");
        ((RewardButton) screen.rewardButton).refresh();
        ((ActorButton) screen.rewardButton).setInteractive(false);
    }
}
