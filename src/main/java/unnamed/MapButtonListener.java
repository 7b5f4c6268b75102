/*
 * Map button handler that detaches itself and blocks touch so it fires once. With nothing to
 * animate, because the transaction is committed or its value is 0, it goes straight to
 * soft-currency conversion. Otherwise it commits in up to five animated steps,
 * RewardCommitListener chains to the conversion, and OpenMapRunnable routes to the map.
 */
package unnamed;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dradario.tiles.currency.CurrencyTransaction;
import com.dradario.tiles.model.states.screens.CompleteScreenState;

final class MapButtonListener extends ClickListener {



    final CompleteScreen screen;

    MapButtonListener(CompleteScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {
        screen.mapButton.removeListener(this);
        screen.disableTouch();

        Runnable runnable = new OpenMapRunnable(this);

        CurrencyTransaction transaction = ((CompleteScreenState) screen.getState2()).transaction;

        if (transaction.isCommitted() || transaction.getValue() == 0) {
            screen.runAfterCommit(runnable);
        } else {
            transaction
                    .debounce(screen.getMaxDebounce())
                    .setFlowController(screen.new TaskInterceptor())
                    .addListener(new RewardCommitListener(screen, runnable))
                    .commit();
        }


    }
}
