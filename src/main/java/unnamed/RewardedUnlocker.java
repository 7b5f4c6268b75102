/*
 * Drives one rewarded-video unlock at a time. setCallback starts a request: it shows a spinner
 * with a tap-to-cancel hook, arms a 10-second timeout and asks the ad to show. Ad events come back
 * through the RewardedVideoListener methods, which stop the timer, clear the overlay and pass
 * results on to the caller's callback. A no-fill retries every half second while the request is
 * still waiting. The shared timer, the overlay and the awaitingAd flag tie these paths together.
 */
package unnamed;

import com.dradario.rewardedvideo.Unlocker;

public final class RewardedUnlocker implements Unlocker, RewardedVideoListener {
    /**
     * True from setCallback until the overlay is dismissed; no-fill retries happen only while it
     * holds.
     */
    private boolean awaitingAd;
    RewardedVideoAd rewardedVideo;
    Overlay overlay;
    DelayedRunner timer;
    private Runnable timeoutTask;
    private Overlay.RetryCallback retryHandler;
    Unlocker.UnlockCallback callback;
    /**
     * Guards against overlapping requests; it is volatile because timer threads clear it through
     * the callback wrapper.
     */
    volatile boolean inProgress;

    void dismissOverlay() {
        this.awaitingAd = false;
        this.overlay.hideSpinner();
        this.overlay.clearRetryListener();
    }

    /**
     * Cancelling the DelayedRunner drops both the pending timeout and any queued retry.
     */
    private void cancelAndReset() {
        this.timer.cancel();
        this.dismissOverlay();
    }

    @Override
    public final void onFinished() {
        this.callback.onStarted();
    }

    @Override
    public final void onAborted() {
        this.callback.onClosed();
    }

    @Override
    public final void onError() {
        this.cancelAndReset();
        this.overlay.showUnavailable();
        this.callback.onError(Unlocker.Error.VIDEO_ERROR);
    }

    @Override
    public final void onNoFill() {
        if(this.awaitingAd) {
            // Retries go through the same timer as the timeout, so a later cancel stops them too.
            this.timer.runAfter(new RetryTask(this), 0.5F);
        }

    }

    @Override
    public final void onOpened() {
        // An opened ad ends the wait: the timeout is stopped, the overlay is cleared and
        // onRewarded is sent.
        this.cancelAndReset();
        this.callback.onRewarded();
    }

    @Override
    public final void onNetworkError() {
        this.cancelAndReset();
        this.overlay.showConnectionError();
        this.callback.onError(Unlocker.Error.NETWORK_ERROR);
    }

    @Override
    public final void setCallback(Unlocker.UnlockCallback callback) {
        // A call made while a request is in progress is ignored, and its callback never hears
        // anything.
        if(!this.inProgress) {
            this.inProgress = true;
            this.callback = new CallbackWrapper(callback);
            // Loading starts if needed, but show is called right away; a no-fill result then leads
            // to retries.
            if(!this.rewardedVideo.isReady()) {
                this.rewardedVideo.load();
            }

            this.awaitingAd = true;
            this.overlay.showSpinner();
            this.overlay.setRetryListener(this.retryHandler);
            this.timer.runAfter(this.timeoutTask, 10.0F);
            this.rewardedVideo.show(this);
        }
    }

    @Override
    public final void show() {
        // Ends the request from outside: stops the timer and the overlay, and allows the next
        // setCallback.
        this.cancelAndReset();
        this.inProgress = false;
    }

    // Clears the in-progress flag once the request has ended.
    final class CallbackWrapper implements Unlocker.UnlockCallback {
        private Unlocker.UnlockCallback callback;

        CallbackWrapper(Unlocker.UnlockCallback callback) {
            this.callback = callback;
        }

        @Override
        public final void onRewarded() {
            this.callback.onRewarded();
        }

        @Override
        public final void onClosed() {
            this.callback.onClosed();
            inProgress = false;
        }

        @Override
        public final void onStarted() {
            this.callback.onStarted();
            inProgress = false;
        }

        @Override
        public final void onError(Unlocker.Error error) {
            this.callback.onError(error);
            inProgress = false;
        }
    }

    public RewardedUnlocker(RewardedVideoAd rewardedVideo, Overlay overlay) {
        this.timer = new DelayedRunner();
        // Runs on the timer thread after 10 s without an open or a failure, and fails the request
        // with REQUEST_TIMEOUT_REACHED.
        this.timeoutTask = new Runnable() {
            @Override
            public final void run() {
                dismissOverlay();
                if(RewardedUnlocker.this.overlay != null) {
                    RewardedUnlocker.this.overlay.showUnavailable();
                }
                callback.onError(Unlocker.Error.REQUEST_TIMEOUT_REACHED);
            }
        };
        // Tapping the content root cancels the timeout and any retries and hides the overlay,
        // which also stops further no-fill retries.
        this.retryHandler = new Overlay.RetryCallback() {
            @Override
            public final void onRetry() {
                timer.cancel();
                dismissOverlay();
            }
        };
        this.rewardedVideo = rewardedVideo;
        this.overlay = overlay;
    }
}
