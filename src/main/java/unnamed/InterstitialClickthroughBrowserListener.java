package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens clickthrough links for interstitials directly in the browser, without asking the user.
 */
public final class InterstitialClickthroughBrowserListener extends ClickthroughBrowserListener {
    @Override
    protected final void handleRedirect(final com.fyber.c.d.d host, final com.fyber.c.a.a session, final Uri uri) {
        // Opens the link at once through the host's Context, with no confirmation dialog, unlike
        // the rewarded video listener.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            host.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No activity can handle this link; nothing to open.
        }
    }

    @Override
    protected final String getListenerName() {
        return "InterstitialClickthroughBrowserListener";
    }
}
