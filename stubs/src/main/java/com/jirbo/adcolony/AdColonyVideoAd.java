// Stand-in for the AdColony SDK (AdColonyVideoAd): no ad to show.
package com.jirbo.adcolony;

public class AdColonyVideoAd extends AdColonyAd {
    /** the ad listener */
    public AdColonyAdListener z;

    public AdColonyVideoAd(String zoneId) { super(zoneId); }

    public boolean isReady() { return false; }

    public void show() { attempt(z); }
}
