/*
 * Each callback posts a runnable with Gdx.app.postRunnable and does its work inside it. The
 * listener is checked when the runnable runs, not when it is posted, so after a Detacher has run,
 * callbacks still queued are dropped. onError goes to both the listener and the separate
 * errorCallback.
 */
package unnamed;

import com.badlogic.gdx.Gdx;
import com.dradario.rewardedvideo.Unlocker;

/**
 * Forwards unlocker callbacks to the wrapped listener on the rendering thread.
 */
public final class ThreadSafeUnlockerListener implements Unlocker.UnlockCallback {
    Unlocker.UnlockCallback listener;
    ErrorCallback errorCallback;

    public interface ErrorCallback {
        void onError(Unlocker.Error error);
    }
    public ThreadSafeUnlockerListener(Unlocker.UnlockCallback listener, ErrorCallback errorCallback) {
        this.listener = listener;
        this.errorCallback = errorCallback;
    }

    @Override
    public final void onRewarded() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public final void run() {
                if (listener != null) {
                    listener.onRewarded();
                }
            }
        });
    }

    @Override
    public final void onClosed() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public final void run() {
                if (listener != null) {
                    listener.onClosed();
                }
            }
        });
    }

    @Override
    public final void onStarted() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public final void run() {
                if (listener != null) {
                    listener.onStarted();
                }
            }
        });
    }

    @Override
    public final void onError(final Unlocker.Error error) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public final void run() {
                if (listener != null) {
                    listener.onError(error);
                }
                if (errorCallback != null) {
                    errorCallback.onError(error);
                }
            }
        });
    }

    /**
     * Running this clears both targets, so every later callback, including ones already posted,
     * does nothing.
     */
    public static final class Detacher implements Runnable {
        final ThreadSafeUnlockerListener owner;

        public Detacher(final ThreadSafeUnlockerListener owner) {
            super();
            this.owner = owner;
        }

        @Override
        public final void run() {
            owner.listener = null;
            owner.errorCallback = null;
        }
    }
}
