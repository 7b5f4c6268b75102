/*
 * Runs on the libGDX thread after config is ready. It posts the splash image fade to the UI thread
 * and routes the game to its first screen. If the main screen has an overlay, it adds a 0.5 s
 * fade-out followed by an input-restoring action to that screen.
 */
package com.dradario.tiles.android;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.dradario.tiles.router.TilesRouter;

import unnamed.FadeScreen;
import unnamed.PianoTilesGame;

final class LeaveSplashRunnable implements Runnable {
    final ConfigReadyListener listener;

    LeaveSplashRunnable(ConfigReadyListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.listener.launcher.runOnUiThread(new SplashFadeOut(this.listener.launcher));
        PianoTilesGame game = this.listener.launcher.router;
        game.route(TilesRouter.Action.FIRST_SCREEN);
        if(game.mainScreen != null) {
            FadeScreen screen = game.mainScreen;
            if(screen.overlay != null) {
                screen.addScreenAction(Actions.sequence(Actions.fadeOut(0.5f), screen.new RestoreInputAction()));
            }
        }
    }
}
