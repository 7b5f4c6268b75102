// Stand-in for the AppLovin SDK (AppLovinAd): no ad to show.
package com.applovin.sdk;

public interface AppLovinAd {
}
