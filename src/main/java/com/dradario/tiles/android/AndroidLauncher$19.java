package com.dradario.tiles.android;

import unnamed.AnalyticsEvents;
import unnamed.GameConfig;

/**
 * Config-ready listener; tracks the splash event and hands off to the game thread.
 */
final class AndroidLauncher$19 implements GameConfig.ReadyListener {
    final AndroidLauncher launcher;

    AndroidLauncher$19(AndroidLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void onConfigReady() {
        AnalyticsEvents.trackTutorialEvent("splash_screen");
        // Routing touches game screens, so it is posted to the game thread.
        this.launcher.postRunnable(new AndroidLauncher$19$1(this));
    }
}
