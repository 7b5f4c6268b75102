/*
 * Last step of the map button flow: routes to the map through addScreenAction, which sends the
 * closing events first.
 */
package unnamed;

import com.dradario.tiles.router.TilesRouter;

final class OpenMapRunnable implements Runnable {


    final MapButtonListener listener;

    OpenMapRunnable(MapButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.screen.addScreenAction(TilesRouter.Action.COMPLETE_OPEN_MAP);
    }
}
