/*
 * Runs after a pause popup closes. If the player chose to continue, it posts the COUNTER popup to
 * the rendering thread through Gdx.app.postRunnable and clears resumeFromPause; otherwise it
 * resumes the game at once.
 */
package com.dradario.tiles.game;

import com.badlogic.gdx.Gdx;
import com.dradario.tiles.ui.actor.popup.PopupType;

public final class PauseResumeRunnable implements Runnable {
    final GameController controller;

    public PauseResumeRunnable(GameController controller) {
        this.controller = controller;
    }
    @Override
    public void run() {
        if (controller.resumeFromPause) {
            Runnable action = new Runnable() {
                @Override
                public void run() {
                    controller.showPopup(PopupType.COUNTER);
                }
            };
            Gdx.app.postRunnable(action);
            controller.resumeFromPause = false;
        } else {
            controller.resumeGame();
        }
    }
}
