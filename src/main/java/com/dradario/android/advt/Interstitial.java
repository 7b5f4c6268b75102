package com.dradario.android.advt;

import android.app.Activity;

/**
 * Base for full-screen ads; it reports not rewarded unless a subclass overrides isRewardedVideo.
 */
public abstract class Interstitial<T> extends Advt<T> {

    public Interstitial(Activity activity) {
        super(activity);
    }

    public boolean isRewardedVideo() {
        return false;
    }
}
