// Stand-in for the AppLovin SDK (AppLovinAdLoadListener): no ad to show.
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
