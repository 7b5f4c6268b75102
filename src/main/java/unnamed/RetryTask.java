/*
 * Timer task that asks the unlocker's ad to show again, passing the unlocker as the listener.
 */
package unnamed;

import java.util.TimerTask;

final class RetryTask extends TimerTask {
    final RewardedUnlocker unlocker;

    @Override
    public final void run() {
        this.unlocker.rewardedVideo.show(this.unlocker);
    }

    RetryTask(RewardedUnlocker unlocker) {
        super();
        this.unlocker = unlocker;
    }
}
