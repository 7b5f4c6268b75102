package com.dradario.tiles.android;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.dradario.tiles.router.TilesRouter;

import unnamed.FadeScreen;
import unnamed.PianoTilesGame;

/**
 * Runs on the game thread once config is ready; leaves the splash screen.
 */
final class AndroidLauncher$19$1 implements Runnable {
    final AndroidLauncher$19 this$1;

    AndroidLauncher$19$1(AndroidLauncher$19 listener) {
        this.this$1 = listener;
    }

    @Override
    public final void run() {
        // The splash image fade has to run on the UI thread.
        this.this$1.launcher.runOnUiThread(new AndroidLauncher$20(this.this$1.launcher));
        PianoTilesGame game = this.this$1.launcher.router;
        game.route(TilesRouter.Action.FIRST_SCREEN);
        if(game.mainScreen != null) {
            FadeScreen screen = game.mainScreen;
            if(screen.overlay != null) {
                // Fades out over 0.5 s, then hides the overlay; skipped if there is no overlay.
                screen.addScreenAction(Actions.sequence(Actions.fadeOut(0.5f), screen.new RestoreInputAction()));
            }
        }
    }
}
