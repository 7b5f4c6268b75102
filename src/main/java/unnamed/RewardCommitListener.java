/*
 * After the debounced reward transaction commits, passes the runnable to runAfterCommit, so soft
 * currency is converted before the runnable runs.
 */
package unnamed;

import com.dradario.tiles.currency.BaseTransaction;

final class RewardCommitListener implements BaseTransaction.Listener {
    final CompleteScreen screen;
    final Runnable runnable;

    RewardCommitListener(CompleteScreen screen, Runnable runnable) {
        this.screen = screen;
        this.runnable = runnable;
    }

    @Override
    public final void onCommitted(BaseTransaction transaction) {
        screen.runAfterCommit(runnable);
    }
}
