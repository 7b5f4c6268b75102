/*
 * Cancels one pending runnable: dispose removes the stored callback from the helper's handler, so
 * a queued timeout never runs.
 */
package unnamed;

import com.badlogic.gdx.utils.Disposable;

final class CallbackRemover implements Disposable {
    final GoogleApiHelper helper;
    final Runnable callback;

    CallbackRemover(GoogleApiHelper googleApiHelper, Runnable runnable) {
        helper = googleApiHelper;
        callback = runnable;
    }

    @Override
    public void dispose() {
        helper.handler.removeCallbacks(callback);
    }
}
