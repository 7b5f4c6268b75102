// Stand-in for the Fyber SDK (clickthrough listener of its ad web views), here under the name the project uses.
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;

import com.fyber.Fyber;

public abstract class ClickthroughBrowserListener {
    protected abstract void handleRedirect(com.fyber.c.d.d host, com.fyber.c.a.a session, Uri uri);

    protected abstract String getListenerName();

    protected void showRedirectDialog(Context context, Fyber.Settings.UIStringIdentifier message,
                                      String yes, DialogInterface.OnClickListener yesListener,
                                      String no, DialogInterface.OnClickListener noListener) {
        new AlertDialog.Builder(context).setMessage(message.text)
                .setPositiveButton(yes, yesListener).setNegativeButton(no, noListener).show();
    }
}
