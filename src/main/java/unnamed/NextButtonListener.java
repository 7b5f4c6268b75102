/*
 * Next button handler that detaches itself and blocks touch. It either routes right away when
 * there are no coins to fly, or commits the transaction in debounced animated steps. In the second
 * case NextCommitListener converts currency and ConvertCoinsRunnable routes.
 */
package unnamed;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dradario.tiles.currency.CurrencyTransaction;
import com.dradario.tiles.router.TilesRouter;

final class NextButtonListener extends ClickListener {


    final CompleteScreen screen;

    NextButtonListener(CompleteScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {
        screen.nextButton.removeListener(this);

        screen.disableTouch();

        // Zero coins means nothing to animate, so the transaction is committed and routed here
        // directly, skipping soft-currency conversion.
        if (screen.getMaxDebounce() == 0) {
            CurrencyTransaction transaction = screen.getState2().transaction;
            if (!transaction.isCommitted()) {
                transaction.commit();
            }

            int nextLevelId = screen.state2.levelId + 1;
            // Finishing level 35 gives 36, which opens the final screen; a locked or already
            // passed next level opens the map instead.
            if (nextLevelId >= 36) {
                screen.addScreenAction(TilesRouter.Action.COMPLETE_NEXT_OPEN_FINAL_SCREEN);
            } else if (!screen.settings.isLevelUnlocked(nextLevelId) || screen.settings.isLevelPassed(nextLevelId)) {
                screen.addScreenAction(TilesRouter.Action.COMPLETE_OPEN_MAP);
            } else {
                screen.nextLevel = nextLevelId;
                screen.addScreenAction(TilesRouter.Action.COMPLETE_NEXT_LEVEL);
            }
        } else {
            screen.getState2().transaction
                    .debounce(screen.getMaxDebounce())
                    .setFlowController(screen.new TaskInterceptor())
                    .addListener(new NextCommitListener(NextButtonListener.this))
                    .commit();
        }
    }
}
