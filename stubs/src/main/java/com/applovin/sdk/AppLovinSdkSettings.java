// Stand-in for the AppLovin SDK (AppLovinSdkSettings): no ad to show.
package com.applovin.sdk;

public class AppLovinSdkSettings {
    boolean verbose;

    public void setVerboseLogging(boolean verbose) { this.verbose = verbose; }
}
