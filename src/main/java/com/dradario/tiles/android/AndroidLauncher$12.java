package com.dradario.tiles.android;

/**
 * Adds or clears window flag 128, depending on visible.
 */
final class AndroidLauncher$12 implements Runnable {
    final AndroidLauncher launcher;
    final boolean visible;

    AndroidLauncher$12(AndroidLauncher launcher, boolean visible) {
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
