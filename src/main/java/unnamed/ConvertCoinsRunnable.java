/*
 * Final step once coins are converted: commits the transaction if it is still open, then routes. A
 * next id of 36 or more opens the final screen; a next level that is locked or already passed
 * opens the map. Otherwise it stores the id in nextLevel for resolve and opens that level.
 */
package unnamed;

import com.dradario.tiles.currency.CurrencyTransaction;
import com.dradario.tiles.router.TilesRouter;

final class ConvertCoinsRunnable implements Runnable {

    final CompleteScreen screen;

    ConvertCoinsRunnable(CompleteScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        final CurrencyTransaction transaction = screen.getState2().transaction;
        if (!transaction.isCommitted()) {
            transaction.commit();
        }

        int nextLevelId = screen.state2.levelId + 1;
        if (nextLevelId >= 36) {
            screen.addScreenAction(TilesRouter.Action.COMPLETE_NEXT_OPEN_FINAL_SCREEN);
        } else if (!screen.settings.isLevelUnlocked(nextLevelId) || screen.settings.isLevelPassed(nextLevelId)) {
            screen.addScreenAction(TilesRouter.Action.COMPLETE_OPEN_MAP);
        } else {
            screen.nextLevel = nextLevelId;
            screen.addScreenAction(TilesRouter.Action.COMPLETE_NEXT_LEVEL);
        }
    }
}
