// Stand-in for the AppLovin SDK (AppLovinSdk): no ad to show.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    /** No fill: 204, AppLovin's NO_FILL error code. */
    public static final int NO_FILL = 204;
    private final AdService adService = new AdService();

    public static void initializeSdk(Context context) {}

    public static AppLovinSdk getInstance(AppLovinSdkSettings settings, Context context) {
        return new AppLovinSdk();
    }

    public AdService getAdService() { return adService; }

    public static class AdService {
        public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
            if (listener != null) listener.failedToReceiveAd(NO_FILL);
        }
    }
}
