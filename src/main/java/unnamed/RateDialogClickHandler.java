/*
 * Handles a star rating picked in the custom rate dialog. It closes the dialog, notifies the close
 * listener and records the click with the rating. It then sends low ratings to an email draft and
 * high ratings to the store page.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.content.ContextCompat;

import com.dradario.tiles.android.R;

public final class RateDialogClickHandler implements RateDialogClickListener {
    private final Context context;
    private final CloseListener listener;
    private final EventTracker analytics;
    private final String marketUri;

    @Override
    public final void onClick(int rate, DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        dialog.dismiss();
        if(this.listener != null) {
            this.listener.onClose();
        }

        RatePopupDialog.trackEvent(this.analytics, "custom_rate_dialog_click", rate);
        // Ratings 1 to 3 open a mail app addressed to the configured address, with a subject
        // formatted from the app's label and the rating; a rating of 2 fills the subject's second
        // argument with 2.
        if(1 <= rate && 3 >= rate) {
            Context context = this.context;
            Intrinsics.checkNotNullParameter(context, "context");
            String appInfo = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
            Resources resources = context.getResources();
            String subject = resources.getString(R.string.email_subject, new Object[]{appInfo, Integer.valueOf(rate)});
            String address = resources.getString(R.string.email_address);
            Intent intent = new Intent("android.intent.action.SENDTO");
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra("android.intent.extra.EMAIL", new String[]{address});
            intent.putExtra("android.intent.extra.SUBJECT", subject);
            // The intent is started only when some app can handle it; otherwise the click has no
            // further effect.
            if(intent.resolveActivity(context.getPackageManager()) != null) {
                ContextCompat.startActivity(context, intent, null);
            }

        } else {

            // Ratings of 4 and above open the market URI; a rating of 0 or below only dismisses,
            // notifies and tracks.
            if(rate > 3) {
                Context context = this.context;
                String uri = this.marketUri;
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(uri, "uri");
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(uri));
                if(intent.resolveActivity(context.getPackageManager()) != null) {
                    ContextCompat.startActivity(context, intent, null);
                }

            }
        }
    }

    /**
     * analytics and listener are not checked here; a null listener is skipped in onClick.
     */
    public RateDialogClickHandler(Context context, String googlePlayUri, EventTracker analytics, CloseListener listener) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(googlePlayUri, "googlePlayUri");
        this.context = context;
        this.marketUri = googlePlayUri;
        this.analytics = analytics;
        this.listener = listener;
    }
}
