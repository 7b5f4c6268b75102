/*
 * Wraps a Games-enabled GoogleApiClient: connect runs a blocking connect on a new thread, and the
 * client's callbacks come back to this object, which resets the connecting flag and forwards them
 * to the optional public listeners. When a failure has a resolution, startResolution launches it
 * and posts a TimeoutTask on the handler; if no callback arrives within timeoutSeconds, that task
 * reports the original result as a failure. The pending timeout is held as a CallbackRemover, and
 * each of the three callbacks disposes it so a late timeout does not fire after a real answer.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Disposable;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import java.util.concurrent.TimeUnit;

public final class GoogleApiHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    public GoogleApiClient.ConnectionCallbacks connectionCallbacks;
    public GoogleApiClient.OnConnectionFailedListener connectionFailedListener;
    /**
     * Shared with CallbackRemover, which removes posted timeouts from it.
     */
    Handler handler;
    public GoogleApiClient client;
    public boolean connecting;
    /**
     * Used both as the blocking-connect limit in seconds and, times 1000, as the resolution
     * timeout delay in milliseconds.
     */
    private int timeoutSeconds = 15;
    /**
     * Reconnect attempts left after a SendIntentException; nothing here restores it, so at most
     * two reconnects happen over the helper's lifetime.
     */
    private                   int        retryCount = 2;
    private                   Disposable pendingTimeout;
    public Thread thread;

    public GoogleApiHelper(Context context, Handler handler) {
        client=new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                .build();
        this.handler = handler;
    }

    private static final String TAG="GoogleApiHelper";

    // Connects synchronously and logs the result together with the name of the calling method.
    static void connectBlocking(GoogleApiHelper helper, int timeoutSeconds) {
        ConnectionResult result = helper.client.blockingConnect(timeoutSeconds, TimeUnit.SECONDS);
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        Gdx.app.log(TAG, stackTrace[3].getMethodName() + ": " + String.format("result received : %s", result));
        GdxLog.log(TAG, "Thread's id: %s", Thread.currentThread().getId());
    }

    private static void showAlert(Activity activity, final String message) {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        StringBuilder builder = new StringBuilder("StackTrace:\n");
        // Frames 0 and 1 are skipped; with 10 frames depth is 3 and frames 2 to 4 are logged, with
        // 4 frames only frames 2 and 3.
        int depth = Math.min(3, stackTrace.length - 2);
        for (int i = 2; i < depth + 2; i++) {
            builder.append(stackTrace[i].getMethodName()).append("\n");
        }
        GdxLog.log(TAG, builder.toString() + "showAlert : %s", message);
        new AlertDialog.Builder(activity)
                .setMessage(message).setNeutralButton(android.R.string.ok, null).create().show();
    }

    public final void connect() {
        GdxLog.logCaller(TAG);
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                connectBlocking(GoogleApiHelper.this, timeoutSeconds);
            }
        });
        thread.start();
        // onConnected and onConnectionFailed reset this to false; onConnectionSuspended leaves it
        // as is.
        connecting = true;
    }

    @Override
    public final void onConnected(Bundle bundle) {
        GdxLog.logCaller(TAG);
        // Cancels any timeout from startResolution, since a real result has arrived;
        // pendingTimeout keeps its reference, and removing an already-run callback does nothing.
        if (pendingTimeout != null) {
            pendingTimeout.dispose();
        }
        connecting = false;
        if (connectionCallbacks != null) {
            connectionCallbacks.onConnected(bundle);
        }
    }

    @Override
    public final void onConnectionSuspended(int cause) {
        GdxLog.logCaller(TAG);
        if (pendingTimeout != null) {
            pendingTimeout.dispose();
        }
        if (connectionCallbacks != null) {
            connectionCallbacks.onConnectionSuspended(cause);
        }
    }

    @Override
    public final void onConnectionFailed(ConnectionResult result) {
        GdxLog.logCaller(TAG);
        if (pendingTimeout != null) {
            pendingTimeout.dispose();
        }
        connecting = false;
        if (connectionFailedListener != null) {
            connectionFailedListener.onConnectionFailed(result);
        }
    }

    /**
     * Returns true only when a resolution activity was started; false after a reconnect attempt or
     * an alert. With retryCount at 2, the first two SendIntentExceptions each trigger connect(),
     * and the third shows errorMessage.
     */
    public final boolean startResolution(Activity activity, final ConnectionResult result, int requestCode, String errorMessage) {
        GdxLog.logCaller(TAG);
        boolean retry = true;
        if (result.hasResolution()) {
            try {
                GdxLog.log(TAG, "starting resolution");
                result.startResolutionForResult(activity, requestCode);
                GdxLog.log(TAG, "resolution started");

                // Replaces any earlier timeout so only one is queued at a time.
                if (pendingTimeout != null) {
                    pendingTimeout.dispose();
                }
                GdxLog.logCaller(TAG);
                TimeoutTask timeoutTask = new TimeoutTask(this, result);
                // With the default 15 seconds this posts after 15000 ms; the long literal keeps
                // the product in long arithmetic.
                handler.postDelayed(timeoutTask, timeoutSeconds * 1000L);
                pendingTimeout = new CallbackRemover(this, timeoutTask);
            } catch (IntentSender.SendIntentException e) {
                // The intent was canceled before it was sent.  Attempt to connect to
                // get an updated ConnectionResult.
                if (retryCount > 0) {
                    GdxLog.log(TAG, "trying reconnect retry: %s", retryCount);
                    --retryCount;
                    connect();
                    retry = false;
                } else {
                    retry = false;
                    showAlert(activity, errorMessage);
                }
            }
        } else {
            retry = false;
            showAlert(activity, errorMessage);
        }
        return retry;
    }
}
