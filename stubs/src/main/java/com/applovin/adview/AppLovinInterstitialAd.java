// Stand-in for the AppLovin SDK (AppLovinInterstitialAd): no ad to show.
package com.applovin.adview;

import android.app.Activity;

import com.applovin.sdk.AppLovinSdk;

public final class AppLovinInterstitialAd {
    private AppLovinInterstitialAd() {}

    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Activity activity) {
        return new AppLovinInterstitialAdDialog();
    }

    public static boolean isAdReadyToDisplay(Activity activity) { return false; }
}
