package unnamed;

import android.view.View;

import com.fyber.utils.FyberLogger;

/**
 * A network's banner: its view, and its load, failure and click events, of which the last is recorded.
 */
public abstract class BannerAdapter {

    protected String lastEvent;

    public abstract View getView();

    protected void notifyBannerLoaded() {
        notifyEvent("loaded");
    }

    protected void notifyBannerFailed(String message) {
        notifyEvent("failed: " + message);
    }

    protected void notifyBannerClicked() {
        notifyEvent("clicked");
    }

    private void notifyEvent(String event) {
        lastEvent = event;
        FyberLogger.b("BannerAdapter", event);
    }
}
