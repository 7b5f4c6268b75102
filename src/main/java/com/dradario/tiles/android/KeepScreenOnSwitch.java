package com.dradario.tiles.android;

/**
 * Adds or clears window flag 128, depending on visible.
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
        // true adds the flag; false clears it.
        if(visible) {
            launcher.getWindow().addFlags(128);
            return;
        }

        launcher.getWindow().clearFlags(128);
    }
}
