/*
 * When config is ready, logs the splash_screen tutorial event and posts LeaveSplashRunnable to the
 * libGDX thread, so leaving the splash runs there.
 */
package com.dradario.tiles.android;

import unnamed.AnalyticsEvents;
import unnamed.GameConfig;

final class ConfigReadyListener implements GameConfig.ReadyListener {
    final AndroidLauncher launcher;

    ConfigReadyListener(AndroidLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void onConfigReady() {
        AnalyticsEvents.trackTutorialEvent("splash_screen");
        this.launcher.postRunnable(new LeaveSplashRunnable(this));
    }
}
