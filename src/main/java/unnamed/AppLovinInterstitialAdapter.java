package unnamed;

import android.app.Activity;
import android.content.Context;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.fyber.utils.FyberLogger;

import java.lang.ref.WeakReference;

/**
 * Mediation Adapter for AppLovin interstitial requests.
 */
public class AppLovinInterstitialAdapter extends BaseInterstitialAd<AppLovinAdapter>
    implements AppLovinAdClickListener, AppLovinAdDisplayListener, AppLovinAdLoadListener {

    // the tag used for logging
    public final static String TAG = AppLovinInterstitialAdapter.class.getSimpleName();

    // the SDK object
    private AppLovinSdk sdk;

    // the activity hosting this adapter
    private final WeakReference<Activity> activityRef;

    /**
     * Default Constructor.
     *
     * @param adapter parent adapter
     */
    public AppLovinInterstitialAdapter(AppLovinAdapter adapter, Activity activity, AppLovinSdk sdk) {
        super(adapter);

        // take a copy of the weak context reference and hold a copy of the SDK object
        activityRef = new WeakReference<>(activity);
        // The activity is held weakly so this adapter does not keep it alive.
        this.sdk = sdk;
    }

    /**
     * A new dialog is built per display using the passed activity, not the stored reference.
     */
    @Override
    public final void displayAd(Activity activity) {

        // create the dialog and attach the listeners
        AppLovinInterstitialAdDialog interstitialAdDialog = AppLovinInterstitialAd.create(sdk, activity);
        // These listeners route display, hide and click events to the callbacks below.
        interstitialAdDialog.setAdLoadListener(this);
        interstitialAdDialog.setAdDisplayListener(this);
        interstitialAdDialog.setAdClickListener(this);

        // show the ad
        interstitialAdDialog.show();

    }

    /**
     * Uses the weakly held activity; once it is collected, only an error is reported.
     */
    @Override
    protected final void prepareAd(Context context) {

        // grab a copy of an activity
        Activity activity = activityRef.get();

        // report any error if there's no activity
        if (activity != null) {

            // if the ad is already available, notify readiness.
            // otherwise, request one from AppLovin.
            if (AppLovinInterstitialAd.isAdReadyToDisplay(activity)) {
                // An ad already cached by AppLovin is delivered without a new load.
                deliverResult();
            } else {
                // The outcome arrives through adReceived or failedToReceiveAd.
                sdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, this);
            }
        } else {
            reportError("The activity reference is null");
        }
    }

    /**
     * Called when an ad has been successfully loaded.
     *
     * @param ad the loaded ad
     */
    @Override
    public void adReceived(AppLovinAd ad) {
        FyberLogger.b(TAG, "AppLovin adReceived");
        deliverResult();
    }

    /**
     * Invoked if the ad received fails for a specific error code.
     *
     * @param errorCode the error code
     */
    @Override
    public void failedToReceiveAd(int errorCode) {

        // 204 is the "No Fill" error code
        if (errorCode == 204) {
            FyberLogger.b(TAG, "AppLovin failedToReceiveAd: No Fill");
            // No fill releases the callback instead of failing.
            releaseCallback();
        } else {
            // Any other code fails, with the code kept in the message.
            failWithMessage("AppLovin failedToReceiveAd with errorCode " + errorCode);
        }
    }

    /**
     * Called when an ad has been displayed to user.
     *
     * @param ad the loaded ad
     */
    @Override
    public void adDisplayed(AppLovinAd ad) {
        FyberLogger.b(TAG, "AppLovin adDisplayed");
        // Impression is reported on display, not on load.
        reportImpression();
    }

    /**
     * Called when an ad has been hidden from user.
     *
     * @param ad the loaded ad
     */
    @Override
    public void adHidden(AppLovinAd ad) {
        FyberLogger.b(TAG, "AppLovin adHidden");
        // Hiding the ad closes it for the mediation layer.
        closeAd();
    }

    /**
     * Called when a user has clicked on an ad.
     *
     * @param ad the loaded ad
     */
    @Override
    public void adClicked(AppLovinAd ad) {
        FyberLogger.b(TAG, "AppLovin adClicked");
        reportAdClick();
    }
}
