/*
 * Once the debounced transaction commits, converts all soft currency with the top bar's coin
 * animations. When that finishes, ConvertCoinsRunnable commits and routes.
 */
package unnamed;

import com.dradario.tiles.action.complete_screen.CoinsConvertActions;
import com.dradario.tiles.currency.BaseTransaction;

final class NextCommitListener implements BaseTransaction.Listener {


    final NextButtonListener listener;

    NextCommitListener(NextButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onCommitted(BaseTransaction transaction) {
        CoinsConvertActions actions = listener.screen.getTopBar().createCoinsConvertActions();
        actions.onComplete = new ConvertCoinsRunnable(listener.screen);
        listener.screen.getCurrencyManager().convertAllSoftCurrency(actions);
    }
}
