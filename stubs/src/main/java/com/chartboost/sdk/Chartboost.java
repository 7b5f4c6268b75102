// Stand-in for the Chartboost SDK (Chartboost): no ad to show.
package com.chartboost.sdk;

import android.app.Activity;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

/**
 * Never loads an ad, unlike Chartboost, which fetches ads over the network: startWithAppId reports
 * initialization at once, hasInterstitial and hasRewardedVideo always give false, and each cache
 * or show call reports NO_AD_FOUND straight away.
 */
public final class Chartboost {
    static ChartboostDelegate delegate;

    public enum CBMediation { CBMediationFyber }

    private Chartboost() {}

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        if (delegate != null) delegate.didInitialize();
    }

    public static void onCreate(Activity activity) {}
    public static void onStart(Activity activity) {}
    public static void onResume(Activity activity) {}
    public static void setAutoCacheAds(boolean autoCache) {}
    public static void setDelegate(ChartboostDelegate d) { delegate = d; }
    public static void setMediation(CBMediation mediation, String version) {}
    public static void setLoggingLevel(CBLogging.Level level) {}
    public static void setCustomId(String id) {}
    public static void setShouldPrefetchVideoContent(boolean prefetch) {}

    public static void cacheInterstitial(String location) {
        if (delegate != null) delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
    }

    public static boolean hasInterstitial(String location) { return false; }

    public static void showInterstitial(String location) {
        if (delegate != null) delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
    }

    public static void cacheRewardedVideo(String location) {
        if (delegate != null) delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND);
    }

    public static boolean hasRewardedVideo(String location) { return false; }

    public static void showRewardedVideo(String location) {
        if (delegate != null) delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND);
    }
}
