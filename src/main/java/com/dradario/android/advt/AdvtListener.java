package com.dradario.android.advt;

import android.util.Log;

/**
 * Receives load and show results of an Advt; each method only logs, subclasses override what they need.
 */
public class AdvtListener {

    public void onAdLoaded(Advt advt) {
        Log.d(Advt.TAG, advt.getClass().getSimpleName() + " loaded");
    }

    public void onAdFailedToLoad(Advt advt, AdvtError error) {
        Log.d(Advt.TAG, advt.getClass().getSimpleName() + " failed to load: " + error);
    }

    public void onAdFailedToShow(Advt advt, AdvtError error) {
        Log.d(Advt.TAG, advt.getClass().getSimpleName() + " failed to show: " + error);
    }

    public void onAdOpened(Advt advt) {
        Log.d(Advt.TAG, advt.getClass().getSimpleName() + " opened");
    }

    public void onAdClosed(Advt advt) {
        Log.d(Advt.TAG, advt.getClass().getSimpleName() + " closed");
    }
}
