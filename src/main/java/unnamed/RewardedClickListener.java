/*
 * A click listener that puts an action behind a rewarded video. On click it checks the player
 * profile and, when a video is available, hands the Unlocker a callback. When no video is
 * available, or the unlock fails, it reports through the platform app. Subclasses implement
 * onRewarded, which receives the original click's event and coordinates.
 */
package unnamed;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dradario.rewardedvideo.Unlocker;

public abstract class RewardedClickListener extends ClickListener {

    private Unlocker unlocker;


    protected RewardedClickListener(Unlocker unlocker) {
        super();
        this.unlocker = unlocker;
    }

    @Override
    public final void clicked(final InputEvent event, final float x, final float y) {

        // A new PlayerProfile per click, so availability is read at click time rather than when
        // the listener was made.
        final PlayerProfile rewardManager = new PlayerProfile();

        if (rewardManager.hasRewardedVideo()) {
            Unlocker.UnlockCallback callback = new Unlocker.UnlockCallback() {
                @Override
                public void onStarted() {
                    Gdx.app.log("rewardedClickListener", "onSuccess");
                    // The video is counted as used when the unlocker reports the start. onRewarded
                    // is posted with postRunnable so that it runs on the rendering thread.
                    rewardManager.useRewardedVideo();
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            RewardedClickListener.this.onRewarded(event, x, y);
                        }
                    });
                }

                @Override
                public void onRewarded() {
                    Gdx.app.log("rewardedClickListener", "onPrepared");
                }

                @Override
                public void onClosed() {
                    Gdx.app.log("rewardedClickListener", "onClosed");
                }

                @Override
                public void onError(Unlocker.Error error) {
                    Gdx.app.log("rewardedClickListener", "onRewardedError");
                    reportError();
                }
            };

            // The callback replaces any callback set on this unlocker by an earlier click.
            unlocker.setCallback(callback);
        } else {
            reportError();
        }
    }

    protected abstract void onRewarded(InputEvent event, float x, float y);

    /**
     * Casts Gdx.app to PlatformApp, so the running application must be one. It sends a fixed
     * message code with no payload.
     */
    public static void reportError() {
        ((PlatformApp)Gdx.app).handleMessage(28920,null);
    }

}
