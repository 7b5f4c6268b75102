/*
 * Shows the rate popup on a Robolectric activity and checks its views, the events it logs and its
 * close callback, then the low-rating email path, and finally RateUsPromo built from a JSON
 * config. A stub EventTracker writes events to a list, and closes go to a counter. setUp registers
 * a mail app and a browser so the email and store intents resolve.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradario.custoppromos.promos.config.BasePromoConfig;
import com.dradario.ratepopup.SmileImageView;
import com.dradario.tiles.android.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RatePopupTest {

    /**
     * The store link, used both as the popup's rating target and as the intent registered for a
     * browser.
     */
    public static final String STORE = "https://play.google.com/store/apps/details?id=com.dradario.tiles.android";

    private Activity activity;
    /**
     * Each logged event as one string: a message alone, or the name, a space and the params map's
     * toString, such as custom_rate_dialog_click {value=2}.
     */
    private final List<String> events = new ArrayList<>();
    private int closes;
    private final EventTracker tracker = new EventTracker() {
        @Override
        public void logMessage(String message) {
            events.add(message);
        }

        @Override
        public void logMessageWithParams(String name, Map<String, String> params) {
            events.add(name + " " + params);
        }

        @Override
        public void setDebugMode(boolean debug) {
        }
    };
    /**
     * Counts how often the popup reports that it closed.
     */
    private final CloseListener closeListener = () -> closes++;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        installMailAndBrowser(activity);
    }

    /** A mail app and a browser are installed. */
    public static void installMailAndBrowser(Activity activity) {
        // Registers the same stub handler for a mailto SENDTO intent and for a VIEW of STORE on
        // the activity passed in.
        for (Intent intent : new Intent[]{new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")),
                new Intent(Intent.ACTION_VIEW, Uri.parse(STORE))}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "com.example.app";
            info.activityInfo.name = "Handler";
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
        }
    }

    private AlertDialog show() {
        RatePopupDialog.showRatePopup(activity, new RateDialogModel("Enjoying it?", "Rate us", STORE), tracker, closeListener);
        // The dialog is taken as the latest one Robolectric recorded.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Counts SmileImageView descendants depth first; a SmileImageView's own children are not
     * searched.
     */
    private static int smiles(ViewGroup group) {
        int count = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            count += child instanceof SmileImageView ? 1 : child instanceof ViewGroup ? smiles((ViewGroup) child) : 0;
        }
        return count;
    }

    @Test
    public void popupShowsTextAndFiveSmileysAndBackCloses() {
        AlertDialog dialog = show();

        assertTrue(dialog.isShowing());
        assertEquals("Enjoying it?", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("Rate us", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertEquals(5, smiles((ViewGroup) dialog.getWindow().getDecorView()));
        // Showing the popup on its own logs one impression event.
        assertEquals(List.of("custom_rate_dialog_impression"), events);

        dialog.cancel();
        // Dialog.cancel posts its cancel message to the main looper, so the close listener runs
        // only once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, closes);
    }

    @Test
    public void lowRatingWritesAnEmail() {
        AlertDialog dialog = show();
        // Calls the click handler directly with the value 2 instead of tapping a smiley.
        new RateDialogClickHandler(activity, STORE, tracker, closeListener).onClick(2, dialog);

        assertFalse(dialog.isShowing());
        assertEquals(1, closes);
        // Index 0 holds the impression logged by show.
        assertEquals("custom_rate_dialog_click {value=2}", events.get(1));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        // The address comes from the app's string resource.
        assertEquals(activity.getString(R.string.email_address), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void rateUsPromoShowsItsConfigAndReportsEveryCloseAsFalse() throws Exception {
        List<Boolean> closed = new ArrayList<>();
        RateUsPromo promo = new RateUsPromo(activity);
        JSONObject details = new JSONObject().put("title", "Like it?").put("description", "Tell us").put("url", STORE);

        // The callback returns Unit.INSTANCE because it is a Kotlin function returning Unit; show
        // returns true for this config.
        assertTrue(promo.show(new BasePromoConfig("rate", details), shown -> {
            closed.add(shown);
            return Unit.INSTANCE;
        }));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Like it?", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(false), closed);

        details.remove("url");
        // The same promo, given details without url, throws JSONException instead of returning.
        assertThrows(JSONException.class, () -> promo.show(new BasePromoConfig("rate", details), shown -> Unit.INSTANCE));
    }
}
