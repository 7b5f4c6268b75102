/*
 * Registers Chartboost as a mediated network. start checks for AppId and AppSignature in the
 * parameters, reads two caching flags, and posts the SDK setup to the main thread. That setup
 * creates the interstitial and rewarded-video adapters and installs a delegate that forwards SDK
 * callbacks to them. Both adapters work with the fixed locations "fyber_interstitial" and
 * "fyber_rewarded_video". start returns true before the posted work runs, so the adapter fields
 * stay null until the main thread handles it. getBannerAdapter returns null, so this network
 * supplies no banners.
 */
package unnamed;

import android.text.TextUtils;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.fyber.Fyber;
import com.fyber.mediation.annotations.AdapterDefinition;
import com.fyber.utils.FyberLogger;

import java.util.Map;

@AdapterDefinition(
    name = "Chartboost",
    version = "6.6.1-r2",
    apiVersion = 5,
    sdkFeatures = {"banners", "blended"}
)
public class ChartboostAdapter extends
        MediationAdapter
{
    public static final String LOG_TAG = ChartboostAdapter.class.getSimpleName();

    // Assigned only inside the runnable posted by start, so it is null before that runs and stays
    // null if start returned false.
    ChartboostInterstitialAdapter interstitialAdapter;
    // Also written inside the posted runnable; the delegate reads it and sets its public clicked
    // field directly.
    ChartboostVideoAdapter rewardedVideoAdapter;

    // Both flags are set in start before the runnable is posted. If either is true, SDK
    // auto-caching is turned on, and each one separately decides whether didInitialize requests a
    // cache for its location.
    boolean cacheRewardedVideos;
    boolean cacheInterstitials;
    // Used to start ChartboostAdapter on the Main Thread
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public final VideoAdapter getRewardedAdapter()
    {
        return rewardedVideoAdapter;
    }

    @Override
    public final BaseInterstitialAd getInterstitialAdapter()
    {
        return interstitialAdapter;
    }

    // Returns true as soon as both identifiers are present, even though the SDK setup itself runs
    // later on the main thread. Example: an empty AppId returns false, and nothing is posted.
    @Override
    public final boolean start(final Activity activity, final Map<String, Object> parameters)
    {
        FyberLogger.c(LOG_TAG, "Starting Chartboost adapter.");
        boolean started = false;
        final String appId = MediationAdapter.getValue(parameters, "AppId", String.class);
        final String appSignature = MediationAdapter.getValue(parameters, "AppSignature", String.class);

        //Checking for mandatory AppId and AppSignature
        if (TextUtils.isEmpty(appId))
            FyberLogger.d(LOG_TAG, "Chartboost App ID is missing. Adapter won't start.");
        else
        {
            // TextUtils.isEmpty treats both null and "" as missing, so an absent key and an empty
            // value both stop the start.
            if (TextUtils.isEmpty(appSignature))
                FyberLogger.d(LOG_TAG, "Chartboost App Signature is missing. Adapter won't start.");
            else
            {
                //by default we will assume that you want to cache your ads
                cacheRewardedVideos = MediationAdapter.getValueOrDefault(parameters, "CacheRewardedVideo", true, Boolean.class);
                cacheInterstitials = MediationAdapter.getValueOrDefault(parameters, "CacheInterstitials", true, Boolean.class);

                //make sure chartboost lifecycle methods are called on main thread
                mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        //Chartboost initialization
                        Chartboost.startWithAppId(activity, appId, appSignature);

                        // onCreate, onStart and onResume are called in that order with the given
                        // activity, as an activity's lifecycle would call them.
                        Chartboost.onCreate(activity);
                        // Example: with CacheRewardedVideo true and CacheInterstitials false,
                        // auto-caching is still turned on.
                        Chartboost.setAutoCacheAds(cacheInterstitials || cacheRewardedVideos);

                        //Instantiate adapters
                        interstitialAdapter = new ChartboostInterstitialAdapter(ChartboostAdapter.this);
                        // Both adapters exist before setDelegate below, so delegate callbacks can
                        // use them. The video adapter's constructor already requests a
                        // rewarded-video cache at this point.
                        rewardedVideoAdapter = new ChartboostVideoAdapter(ChartboostAdapter.this);

                        //Set delegates
                        Chartboost.setDelegate(new ChartboostDelegateAdapter());

                        Chartboost.onStart(activity);
                        Chartboost.onResume(activity);

                        //Tell Chartboost it is mediated by Fyber
                        Chartboost.setMediation(Chartboost.CBMediation.CBMediationFyber, Fyber.a_4);

                        //Set Chartboost logging level given in config
                        String logLevel = MediationAdapter.getValue(parameters, "LogLevel", String.class);
                        // Enum.valueOf throws NullPointerException for a missing key and
                        // IllegalArgumentException for a name that matches no constant. Both cases
                        // fall back to ALL.
                        CBLogging.Level logPriority;
                        try {
                            logPriority = CBLogging.Level.valueOf(logLevel);
                        } catch (IllegalArgumentException | NullPointerException e) {
                            FyberLogger.c(LOG_TAG, "No or not proper value has been passed " +
                                            "to 'LogLevel' setting key, setting ALL by default."
                            );
                            logPriority = CBLogging.Level.ALL;
                        }
                        Chartboost.setLoggingLevel(logPriority);
                        Chartboost.setCustomId(MediationAdapter.getSdkAppId());
                    }
                });

                // Set right after posting, not after the runnable completes, so a true result does
                // not mean the SDK has finished its setup.
                started = true;
            }
        }

        return started;
    }

    @Override
    public final String getName()
    {
        return "Chartboost";
    }

    @Override
    public final String getVersion()
    {
        return "6.6.1-r2";
    }

    @Override
    public final BannerProvider<ChartboostAdapter> getBannerAdapter() {
        // Returns no banner provider, so callers get null for this network.
        return null;
    }

    // An inner class, so it reads the outer adapter fields and mainHandler, and it routes SDK
    // events to the two adapters created in start.
    public final class ChartboostDelegateAdapter extends ChartboostDelegate
    {
        private final String delegateTag = "FyberChartboostDelegate";

        public ChartboostDelegateAdapter()
        {
        }

        @Override
        public final void didInitialize() {
            FyberLogger.d(delegateTag, "CB did initialize, delaying call for ads for 1500 ms...");

            // The caching requests run 1500 ms later on the main thread, and each location is
            // requested only if its flag from start is true.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (cacheInterstitials) {
                        Chartboost.cacheInterstitial("fyber_interstitial");
                    }

                    if (cacheRewardedVideos) {
                        Chartboost.cacheRewardedVideo("fyber_rewarded_video");
                    }
                }
            }, 1500);
        }

        //Interstitial section.
        @Override
        public final boolean shouldRequestInterstitial(String location) {
            // Returns the superclass decision unchanged, adding only a log line.
            boolean result = super.shouldRequestInterstitial(location);
            FyberLogger.d(delegateTag, "Should we request for an interstitial? " + result);
            return result;
        }

        @Override
        public final boolean shouldDisplayInterstitial(String location) {
            boolean result = super.shouldRequestInterstitial(location);
            FyberLogger.d(delegateTag, "Should we display an interstitial? " + result);
            return result;
        }

        @Override
        public final void didCacheInterstitial(String location) {
            super.didCacheInterstitial(location);
            FyberLogger.d(delegateTag, "Interstitial has been cached.");
            // A cached interstitial completes the pending request through the interstitial
            // adapter's deliverResult.
            interstitialAdapter.onCached();
        }

        @Override
        public final void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            FyberLogger.d(delegateTag, "Interstitial load failed.");
            super.didFailToLoadInterstitial(location, error);
            // NO_AD_FOUND releases the pending callback with no error message. Any other error
            // fails the request with the error's string form.
            if (error.equals(CBError.CBImpressionError.NO_AD_FOUND)) {
                FyberLogger.d(delegateTag, "Location: " + location);
                FyberLogger.d(delegateTag, "Error: " + error);
                interstitialAdapter.onNoAdFound();
            } else {
                FyberLogger.a(delegateTag, "Location: " + location);
                FyberLogger.a(delegateTag, "Error: " + error);
                interstitialAdapter.onError(error.toString());
            }
        }

        @Override
        public final void didDismissInterstitial(String location) {
            FyberLogger.d(delegateTag, "Interstitial has been dismissed.");
            super.didDismissInterstitial(location);
            // Dismiss and close both lead to onClosed and so to closeAd.
            interstitialAdapter.onClosed();
        }

        @Override
        public final void didCloseInterstitial(String location) {
            FyberLogger.d(delegateTag, "Interstitial has been closed.");
            super.didCloseInterstitial(location);
            interstitialAdapter.onClosed();
        }

        @Override
        public final void didClickInterstitial(String location) {
            FyberLogger.d(delegateTag, "Interstitial has been clicked.");
            super.didClickInterstitial(location);
            interstitialAdapter.onClicked();
        }

        @Override
        public final void didDisplayInterstitial(String location) {
            FyberLogger.d(delegateTag, "Interstitial has been displayed.");
            super.didDisplayInterstitial(location);
            interstitialAdapter.onDisplayed();
        }

        @Override
        public final void didFailToRecordClick(String uri, CBError.CBClickError error) {
            FyberLogger.d(delegateTag, "Click failed to be recorded.");
            FyberLogger.a(delegateTag, "URI: " + uri);
            FyberLogger.a(delegateTag, "Error: " + error);
            // A failed click record is only logged and is not passed to either adapter.
            super.didFailToRecordClick(uri, error);
        }

        //Rewarded video section.
        @Override
        public final boolean shouldDisplayRewardedVideo(String location) {
            boolean result = super.shouldRequestInterstitial(location);
            FyberLogger.d(delegateTag, "Should we display RV? " + result);
            return result;
        }

        @Override
        public final void didCacheRewardedVideo(String location) {
            FyberLogger.d(delegateTag, "RV has been cached");
            // Caching is not forwarded. The video adapter checks hasRewardedVideo itself when it
            // validates.
            super.didCacheRewardedVideo(location);
        }

        @Override
        public final void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            FyberLogger.d(delegateTag, "RV failed to be loaded.");
            FyberLogger.a(delegateTag, "Location: " + location);
            FyberLogger.a(delegateTag, "Error: " + error);
            // A load failure reaches the mediation layer as a NoVideoAvailable validation result.
            rewardedVideoAdapter.onLoadFailed();
            super.didFailToLoadRewardedVideo(location, error);
        }

        @Override
        public final void didDismissRewardedVideo(String location) {
            FyberLogger.d(delegateTag, "RV has been dismissed");
            super.didDismissRewardedVideo(location);
        }

        @Override
        public final void didCloseRewardedVideo(String location) {
            FyberLogger.d(delegateTag, "RV has been closed");
            rewardedVideoAdapter.onClosed();
            super.didCloseRewardedVideo(location);
        }

        @Override
        public final void didClickRewardedVideo(String location) {
            FyberLogger.d(delegateTag, "RV has been clicked");
            // The video adapter reads this flag on close to decide between reporting a finish with
            // a delayed close and a plain close.
            rewardedVideoAdapter.clicked = true;
            super.didClickRewardedVideo(location);
        }

        @Override
        public final void didCompleteRewardedVideo(String location, int reward) {
            FyberLogger.d(delegateTag, "RV has been completed");
            super.didCompleteRewardedVideo(location, reward);
            // After a completed video the finish is reported, and the next video is requested so
            // that a later validate can succeed.
            rewardedVideoAdapter.onCompleted();
            Chartboost.cacheRewardedVideo("fyber_rewarded_video");
        }

        @Override
        public final void didDisplayRewardedVideo(String location) {
            FyberLogger.d(delegateTag, "RV has just been shown");
            super.didDisplayRewardedVideo(location);
        }

        @Override
        public final void willDisplayVideo(String location) {
            FyberLogger.d(delegateTag, "RV is about to be displayed");
            super.willDisplayVideo(location);
            // The start of playback is reported from this about-to-display event rather than from
            // didDisplayRewardedVideo.
            rewardedVideoAdapter.onWillDisplay();
        }
    }
}
