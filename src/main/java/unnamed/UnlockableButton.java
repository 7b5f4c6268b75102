/*
 * Two-state control whose first state is a reward button paid for by watching a rewarded video and
 * whose second is a buy button paid in crystals. It starts on the buy button when the profile has
 * no videos, and falls back to it when the video reports an error. Listeners attached through the
 * parent's hooks are wrapped: the first in a rewarded-video flow, the second in a crystal check
 * that routes to action when the balance is short. Removing it from its parent posts a detacher
 * for any video listener it registered.
 */
package unnamed;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dradario.rewardedvideo.Unlocker;
import com.dradario.tiles.currency.CurrencyManager;
import com.dradario.tiles.router.TilesRouter;
import com.dradario.tiles.ui.actor.button.TextualButtonWithImage;

/**
 * Two state button that changes its state after rewarded video loading failure
 */

public final class UnlockableButton extends TwoStateButton implements Refreshable, ThreadSafeUnlockerListener.ErrorCallback {
    /**
     * Screen to route to when crystals are short; it is NO_WAY until a caller sets it.
     */
    public TilesRouter.Action action;
    /**
     * Optional; it is told about video errors after the switch to the buy button.
     */
    public ThreadSafeUnlockerListener.ErrorCallback errorListener;
    PianoTilesGame screen;
    ThreadSafeUnlockerListener rewardedVideo;

    public UnlockableButton(final PianoTilesGame screen, final RewardButton rewardButton, final TextualButtonWithImage buyButton) {
        super(rewardButton, buyButton);
        this.action = TilesRouter.Action.NO_WAY;
        this.screen = screen;
        final PlayerProfile view = new PlayerProfile();
        // The parent constructor has already shown the first state, so only the no-video case
        // needs switching.
        final boolean hasRewardedVideo = view.getRewardedVideoCount() != 0;
        if (!hasRewardedVideo) {
            this.showSecond();
        }
    }

    /**
     * Sets interactivity on the two children through casts, which match the RewardButton and
     * TextualButtonWithImage types the constructor takes.
     */
    @Override
    public final void setInteractive(final boolean interactive) {
        ((TextualButtonWithImage)this.getSecondActor()).setInteractive(interactive);
        ((RewardButton)this.getFirstActor()).setInteractive(interactive);
    }

    @Override
    protected final void attachSecondListener(final ClickListener listener) {
        super.attachSecondListener(this.wrapWithCurrencyCheck(listener));
    }

    /**
     * Checks the hard balance against hardForRewardedVideo; if it covers the price, the crystals
     * are removed before the wrapped listener runs, and otherwise the player is routed to action
     * and the listener is not called.
     */
    public ClickListener wrapWithCurrencyCheck(final ClickListener listener) {
        return new ClickListener() {
            @Override
            public void clicked(final InputEvent event, final float x, final float y) {
                final CurrencyManager manager = UnlockableButton.this.screen.services.getCurrencyManager();
                final int hardPrice = GameConfig.getInstance().generalFeature.hardForRewardedVideo;
                if (manager.canBuyForHard(hardPrice)) {
                    manager.removeHardCurrency(hardPrice);
                    if (listener != null) {
                        listener.clicked(event, x, y);
                    }
                }
                else {
                    UnlockableButton.this.screen.route(UnlockableButton.this.action);
                }
            }
        };
    }

    public ClickListener wrapWithRewardedVideo(final ClickListener listener) {
        // Adapter over the screen's unlocker: registering a callback wraps it in a
        // ThreadSafeUnlockerListener that also reports errors back to this button, and keeps that
        // wrapper so setParent can detach it.
        final Unlocker unlocker = new Unlocker() {
            @Override
            public void setCallback(final UnlockCallback callback) {
                UnlockableButton.this.rewardedVideo = new ThreadSafeUnlockerListener(callback, UnlockableButton.this);
                UnlockableButton.this.screen.getUnlocker().setCallback(UnlockableButton.this.rewardedVideo);
            }

            @Override
            public void show() {
                UnlockableButton.this.screen.getUnlocker().show();
            }
        };

        // The wrapped listener is forwarded only from onRewarded.
        return new RewardedClickListener(unlocker) {
            @Override
            protected void onRewarded(final InputEvent event, final float x, final float y) {
                if (listener != null) {
                    listener.clicked(event, x, y);
                }
            }
        };
    }

    @Override
    protected final void attachFirstListener(final ClickListener listener) {
        super.attachFirstListener(this.wrapWithRewardedVideo(listener));
    }

    @Override
    public final void refresh() {
        ((RewardButton)this.getFirstActor()).refresh();
    }

    @Override
    public final void onError(final Unlocker.Error error) {
        // Switching first means the next click goes through the crystal purchase.
        this.showSecond();
        if (this.errorListener != null) {
            this.errorListener.onError(error);
        }
    }

    @Override
    protected final void setParent(final Group parent) {
        super.setParent(parent);
        // Acts only on removal, and only if a video listener was registered; the detacher runs
        // later on the application thread through postRunnable.
        if (parent == null && this.rewardedVideo != null) {
            final ThreadSafeUnlockerListener listener = this.rewardedVideo;
            Gdx.app.postRunnable(new ThreadSafeUnlockerListener.Detacher(listener));
        }
    }

    public static abstract class ForwardingClickListener extends ClickListener {
        /**
         * Set by the owner to the listener it added, so the forwarded code can remove that
         * listener after an unlock.
         */
        public ClickListener wrapped;
    }
}
