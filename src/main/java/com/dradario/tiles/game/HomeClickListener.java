/*
 * Click listener for the home button that routes to the jukebox home or the game home, depending
 * on whether the controller runs in jukebox mode.
 */
package com.dradario.tiles.game;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dradario.tiles.router.TilesRouter;

public final class HomeClickListener extends ClickListener {
    final GameController controller;
    public HomeClickListener(GameController controller) {
        this.controller = controller;
    }
    @Override
    public void clicked(InputEvent event, float x, float y) {
        TilesRouter.Action action = controller.isJukebox() ? TilesRouter.Action.JUKEBOX_GO_HOME : TilesRouter.Action.GAME_GO_HOME;
        controller.router.route(action);
    }
}
