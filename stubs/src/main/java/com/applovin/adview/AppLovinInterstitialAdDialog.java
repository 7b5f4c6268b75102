// Stand-in for the AppLovin SDK (AppLovinInterstitialAdDialog): no ad to show.
package com.applovin.adview;

import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;

public class AppLovinInterstitialAdDialog {
    AppLovinAdLoadListener loadListener;
    AppLovinAdDisplayListener displayListener;
    AppLovinAdClickListener clickListener;

    public void setAdLoadListener(AppLovinAdLoadListener listener) { loadListener = listener; }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) { displayListener = listener; }

    public void setAdClickListener(AppLovinAdClickListener listener) { clickListener = listener; }

    public void show() {
        // Always reports no fill to the load listener; the display and click listeners are never
        // called.
        if (loadListener != null) loadListener.failedToReceiveAd(com.applovin.sdk.AppLovinSdk.NO_FILL);
    }
}
