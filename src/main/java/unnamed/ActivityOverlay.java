/*
 * Shows feedback over an Activity's content view: a full-screen spinner layout, alert messages,
 * and a tap-anywhere retry hook on the content root. Spinner and message changes are posted with
 * runOnUiThread, so callers on other threads, such as timers, can use them. The spinner view is
 * inflated once and reused across showSpinner and hideSpinner. When keepScreenOn is true, that
 * pair also sets and clears the window's not-touchable flag.
 */
package unnamed;

import android.view.WindowManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dradario.tiles.android.R;

public class ActivityOverlay<T extends Activity> implements Overlay {
    private T activity;
    private boolean keepScreenOn;
    private ViewGroup spinnerView;

    public ActivityOverlay(T activity, boolean keepScreenOn) {
        this.activity = activity;
        this.keepScreenOn = keepScreenOn;
    }

    /**
     * Builds and shows the dialog on the UI thread; its OK button only closes it.
     */
    protected void showMessage(final int messageId) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                (new AlertDialog.Builder(ActivityOverlay.this.activity)).setMessage(messageId).setPositiveButton(android.R.string.ok, null).create().show();
            }
        });
    }

    @Override
    public final void showSpinner() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                if(ActivityOverlay.this.keepScreenOn) {
                    // 16 is WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    ActivityOverlay.this.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }

                // Inflated lazily on the first show and kept for later shows.
                if(ActivityOverlay.this.spinnerView == null) {
                    ActivityOverlay.this.spinnerView = (ViewGroup)LayoutInflater.from(ActivityOverlay.this.activity).inflate(R.layout.layout_spinner, null, false);
                    // -1 is MATCH_PARENT in both directions, so the spinner covers the whole
                    // content root.
                    ActivityOverlay.this.spinnerView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                }

                // The parent check stops the view being added twice, since addView throws for a
                // child that already has a parent.
                if(ActivityOverlay.this.spinnerView.getParent() == null) {
                    ActivityOverlay.this.getContentRoot().addView(ActivityOverlay.this.spinnerView);
                }

            }
        });
    }

    @Override
    public final void hideSpinner() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                if(ActivityOverlay.this.spinnerView != null) {
                    ActivityOverlay.this.getContentRoot().removeView(ActivityOverlay.this.spinnerView);
                }

                // Undoes the flag set in showSpinner so the window accepts touches again.
                if(ActivityOverlay.this.keepScreenOn) {
                    ActivityOverlay.this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }

            }
        });
    }

    @Override
    public final void showUnavailable() {
        this.showMessage(R.string.ad_is_not_available);
    }

    @Override
    public final void showConnectionError() {
        this.showMessage(R.string.check_connection);
    }

    @Override
    public final void setRetryListener(final Overlay.RetryCallback listener) {
        // Tapping anywhere on the content root calls the retry callback until clearRetryListener
        // removes it.
        this.getContentRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                listener.onRetry();
            }
        });
    }

    @Override
    public final void clearRetryListener() {
        this.getContentRoot().setOnClickListener(null);
    }

    /**
     * android.R.id.content is the frame that holds the activity's own layout.
     */
    private ViewGroup getContentRoot() {
        return (ViewGroup)this.activity.findViewById(android.R.id.content);
    }
}
