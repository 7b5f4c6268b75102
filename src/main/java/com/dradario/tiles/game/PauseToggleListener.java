/*
 * Click listener that forwards every click to GameController.togglePause.
 */
package com.dradario.tiles.game;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public final class PauseToggleListener extends ClickListener {
    final GameController controller;
    public PauseToggleListener(GameController controller) {
        this.controller = controller;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        controller.togglePause();
    }
}
