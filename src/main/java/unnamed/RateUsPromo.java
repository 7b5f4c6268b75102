/*
 * Shows the rate-us popup as a promo. show reads the title, description and url strings from the
 * promo config and wraps them in a RateDialogModel. It then opens the popup over the held activity
 * and routes the popup's closing back to the caller's listener.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import android.app.Activity;
import android.content.Context;

import com.dradario.custoppromos.promos.config.BasePromoConfig;

import org.json.JSONException;

public final class RateUsPromo implements PromoType {
    public static final Companion Companion = new Companion((byte) 0);
    private final Activity activity;
    private final String promoId;

    @Override
    public final String getId() {
        return this.promoId;
    }

    @Override
    public final boolean show(BasePromoConfig details, Function1<? super Boolean, Unit> closeListener) throws JSONException {
        Intrinsics.checkNotNullParameter(details, "details");
        Intrinsics.checkNotNullParameter(closeListener, "closeListener");
        // A null string from the config fails the not-null check before any popup appears.
        String title = details.getString("title");
        Intrinsics.checkExpressionValueIsNotNull(title, "details.getString(KEY_TITLE)");
        String description = details.getString("description");
        Intrinsics.checkExpressionValueIsNotNull(description, "details.getString(KEY_DESCRIPTION)");
        String url = details.getString("url");
        Intrinsics.checkExpressionValueIsNotNull(url, "details.getString(KEY_URL)");
        RateDialogModel model = new RateDialogModel(title, description, url);
        // The popup also gets the shared analytics tracker; closing it calls closeListener with
        // false through RateDialogCloseCallback.
        RatePopupDialog.showRatePopup((Context)this.activity, model, Analyst.get(), (CloseListener)(new RateDialogCloseCallback(closeListener)));
        // true is returned as soon as the popup is asked to show, whatever the user then picks.
        return true;
    }

    public RateUsPromo(Activity activity) {
        super();
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.activity = activity;
        // Every instance reports this same id.
        this.promoId = "rate_us";
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }
}
