package unnamed;

import android.text.TextUtils;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.fyber.Fyber;

/**
 * Asks the user before opening a redirect, with a specific message for "market://" links.
 */
public final class RewardedVideoClickthroughBrowserListener extends ClickthroughBrowserListener {
    @Override
    protected final void handleRedirect(final com.fyber.c.d.d host, final com.fyber.c.a.a session, final Uri uri) {
        DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    // If no installed activity accepts the URI, the exception is swallowed, so
                    // tapping Yes then does nothing visible.
                    host.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No activity can handle this link; nothing to open.
                }
            }
        };

        DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
                // Declining ends the session when one exists; the host is called only when the
                // session is null.
                if (session != null) {
                    session.invalidate();
                } else {
                    host.e();
                }
            }
        };

        boolean isMarketScheme = false;
        String uriString = uri.toString();
        if (!TextUtils.isEmpty(uriString) && uriString.startsWith("market://")) {
            isMarketScheme = true;
        }

        if (isMarketScheme) {
            // Both branches pass the same button labels and listeners, so only the message
            // identifier differs.
            showRedirectDialog(host.getContext(), Fyber.Settings.UIStringIdentifier.RV_REDIRECT_DIALOG_MESSAGE_MARKET,
                    "Yes", yesListener, "No", noListener);
        } else {
            showRedirectDialog(host.getContext(), Fyber.Settings.UIStringIdentifier.RV_REDIRECT_DIALOG_MESSAGE_DEFAULT,
                    "Yes", yesListener, "No", noListener);
        }
    }

    @Override
    protected final String getListenerName() {
        return "RewardedVideoClickthroughBrowserListener";
    }
}
