/*
 * Runs on the UI thread via runOnUiThread; onCreate posts it with true, so the screen stays on
 * while the game runs.
 */
package com.dradario.tiles.android;

import android.view.WindowManager;

/**
 * Adds or clears the keep-screen-on window flag, depending on visible.
 */
final class KeepScreenOnSwitch implements Runnable {
    final AndroidLauncher launcher;
    final boolean visible;

    KeepScreenOnSwitch(AndroidLauncher launcher, boolean visible) {
        this.launcher = launcher;
        this.visible = visible;
    }

    @Override
    public final void run() {
        if(visible) {
            launcher.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // The return skips the clear, so each run makes exactly one flag change.
            return;
        }

        launcher.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
