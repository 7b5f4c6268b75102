/*
 * Contract for a reward flow: callers register an UnlockCallback, then call show, and get told
 * when it starts, rewards, fails with one of the Error kinds, or closes.
 */
package com.dradario.rewardedvideo;

public interface Unlocker {

	void setCallback(UnlockCallback runnable);
	void show();

    interface UnlockCallback {
        void onRewarded();
        void onError(Error e);
        void onClosed();
        void onStarted();
    }

    public static enum Error {
        REQUEST_TIMEOUT_REACHED,
        VIDEO_ERROR,
        NETWORK_ERROR
    }
}
