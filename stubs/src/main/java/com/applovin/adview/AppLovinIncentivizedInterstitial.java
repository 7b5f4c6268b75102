// Stand-in for the AppLovin SDK (AppLovinIncentivizedInterstitial): no ad to show.
package com.applovin.adview;

import android.app.Activity;

import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinIncentivizedInterstitial {
    String userIdentifier;

    public static AppLovinIncentivizedInterstitial create(Activity activity) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void setUserIdentifier(String userIdentifier) { this.userIdentifier = userIdentifier; }

    public void preload(AppLovinAdLoadListener listener) {
        // Always reports no fill, so isAdReadyToDisplay stays false.
        if (listener != null) listener.failedToReceiveAd(AppLovinSdk.NO_FILL);
    }

    public boolean isAdReadyToDisplay() { return false; }

    /**
     * Shows nothing and calls none of its listeners.
     */
    public void show(Activity activity, AppLovinAdRewardListener rewardListener,
                     AppLovinAdVideoPlaybackListener playbackListener, AppLovinAdDisplayListener displayListener) {}
}
