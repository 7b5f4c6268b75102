package com.dradario.tiles.android;

/**
 * Runnable for request 28802; it does nothing.
 */
final class AndroidLauncher$6 implements Runnable {
    final AndroidLauncher launcher;

    AndroidLauncher$6(AndroidLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void run() {
    }
}
