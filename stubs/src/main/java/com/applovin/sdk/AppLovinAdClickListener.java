// Stand-in for the AppLovin SDK (AppLovinAdClickListener): no ad to show.
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
