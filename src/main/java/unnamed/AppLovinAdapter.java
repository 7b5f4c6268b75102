package unnamed;

import android.text.TextUtils;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.fyber.mediation.annotations.AdapterDefinition;
import com.fyber.utils.FyberLogger;

import java.util.Map;

/**
 * Provides the integration layer for the Fyber SDK and the AppLovin SDK.
 */
@AdapterDefinition(
        sdkFeatures = {"banners", "blended"},
        name = "AppLovin",
        version = "6.3.2-r1",
        apiVersion = 5
)
public class AppLovinAdapter extends MediationAdapter {

    // the tag used for logging
    public static final String TAG = AppLovinAdapter.class.getSimpleName();

    // the meta data key holding the SDK key
    private static final String SDK_KEY = "applovin.sdk.key";

    // the video ad adapter
    private AppLovinVideoAdapter rewardedAdapter;

    // the interstitial video ad adapter
    private AppLovinInterstitialAdapter interstitialAdapter;

    // the settings object for initialization
    private Map<String, Object> settings;

    /**
     * Returns the version of this adapter.
     *
     * @return the adapter version
     */
    @Override
    public final String getVersion() {
        // Kept equal to the version in @AdapterDefinition.
        return "6.3.2-r1";
    }

    /**
     * Returns the third party name that this Mediation adapter is built for.
     *
     * @return a string with the third party name
     */
    @Override
    public final String getName() {
        // Kept equal to the name in @AdapterDefinition.
        return "AppLovin";
    }

    /**
     * Banner ads are not supported by this adapter.
     *
     * @return always null
     */
    @Override
    public final BannerProvider<AppLovinAdapter> getBannerAdapter() {
        return null;
    }

    /**
     * Returns a {@link VideoAdapter} object that can display Fyber Video Ads by
     * mediating the third party Video Ads.
     *
     * @return an instance of {@link VideoAdapter}
     */
    @Override
    public final VideoAdapter getRewardedAdapter() {
        // Null until start() has succeeded.
        return rewardedAdapter;
    }

    /**
     * Returns a {@link BaseInterstitialAd} object that can display Fyber Interstitial Ads by
     * mediating the third party Interstitial Ads.
     *
     * @return an instance of {@link BaseInterstitialAd}
     */
    @Override
    public final BaseInterstitialAd getInterstitialAdapter() {
        // Null until start() has succeeded.
        return interstitialAdapter;
    }

    /**
     * Starts the third party adapter. Called by Fyber when Fyber SDK gets started up.
     *
     * @param activity the Fyber SDK host Activity
     * @param settings the adapter configuration
     * @return whether the adapter was started
     */
    @Override
    public final boolean start(Activity activity, Map<String, Object> settings) {

        // hold onto the settings and report the status
        this.settings = settings;
        FyberLogger.c(TAG, "Starting AppLovin adapter...");
        boolean adapterStarted = false;

        // read the SDK key from the manifest meta data
        Bundle metaData = getMetaData(activity);
        // A missing bundle or key leaves the adapter unstarted.
        Object value = (metaData != null) ? metaData.get(SDK_KEY) : null;

        // toString lets a non-string meta-data value still serve as the key.
        String appTag = value == null ? null : value.toString();
        // Verbose logging is off unless the setting is given.
        boolean verbose = getValueOrDefault(settings, "verbose.logging", Boolean.FALSE, Boolean.class);

        // start only when an SDK key is set
        if (!TextUtils.isEmpty(appTag)) {
            AppLovinSdkSettings appLovinSdkSettings = new AppLovinSdkSettings();
            // Settings are filled in before getInstance receives them.
            appLovinSdkSettings.setVerboseLogging(verbose);
            // Initialization runs before the instance is fetched.
            AppLovinSdk.initializeSdk(activity);
            AppLovinSdk sdk = AppLovinSdk.getInstance(appLovinSdkSettings, activity);
            // Sub-adapters are created only on a successful start.
            interstitialAdapter = new AppLovinInterstitialAdapter(this, activity, sdk);
            rewardedAdapter = new AppLovinVideoAdapter(this, activity, getSdkAppId());
            adapterStarted = true;
        } else {
            FyberLogger.d(TAG, "SDK key value is not set in the AndroidManifest file of your application. Adapter won't start");
        }

        // return the result
        return adapterStarted;
    }

    /**
     * Checks and retrieves the Application's metadata.
     *
     * @param context the host activity
     * @return the metadata bundle, if available
     */
    private static Bundle getMetaData(Activity context) {

        Bundle bundle = null;

        // get the meta data bundle
        ApplicationInfo appInfo;
        try {
            // GET_META_DATA is needed for metaData to be filled in.
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            // Returns null when the package cannot be resolved.
            return bundle;
        }

        // ensure a non-null meta data bundle
        if (appInfo.metaData == null) {
            // Once the package resolves, callers always get a bundle, possibly empty.
            appInfo.metaData = new Bundle();
        }
        bundle =  appInfo.metaData;

        return bundle;
    }
}
