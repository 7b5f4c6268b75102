package com.dradario.tiles.android;

import android.app.Activity;

import unnamed.ActivityOverlay;

/**
 * Overlay for rewarded video. super always gets false, whatever is passed as enabled.
 */
final class AndroidLauncher$17 extends ActivityOverlay {
    final AndroidLauncher launcher;

    AndroidLauncher$17(AndroidLauncher launcher, Activity activity, boolean enabled) {
        super(activity, false);
        this.launcher = launcher;
    }

    /**
     * Messages are dropped; nothing is shown.
     */
    @Override
    protected final void showMessage(int stringId) {
    }
}
