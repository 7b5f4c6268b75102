// Stand-in for the AppLovin SDK (AppLovinAdDisplayListener): no ad to show.
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
