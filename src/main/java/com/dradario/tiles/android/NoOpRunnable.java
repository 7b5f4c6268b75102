/*
 * Does nothing when run; handleMessage posts it to the UI thread for one request code.
 */
package com.dradario.tiles.android;

final class NoOpRunnable implements Runnable {
    final AndroidLauncher launcher;

    NoOpRunnable(AndroidLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void run() {
    }
}
