/*
 * Overlay for rewarded videos whose showMessage ignores every string id, so no messages appear;
 * the base class always gets false.
 */
package com.dradario.tiles.android;

import android.app.Activity;

import unnamed.ActivityOverlay;

final class SilentVideoOverlay extends ActivityOverlay {
    final AndroidLauncher launcher;

    SilentVideoOverlay(AndroidLauncher launcher, Activity activity, boolean enabled) {
        super(activity, false);
        this.launcher = launcher;
    }

    @Override
    protected final void showMessage(int stringId) {
    }
}
