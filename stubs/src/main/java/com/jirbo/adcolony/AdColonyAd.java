// Stand-in for the AdColony SDK (AdColonyAd): no ad to show.
package com.jirbo.adcolony;

public class AdColonyAd {
    final String zoneId;
    boolean shown;

    AdColonyAd(String zoneId) { this.zoneId = zoneId; }

    public boolean noFill() { return !shown; }

    public boolean notShown() { return !shown; }

    /** Shows nothing: with no ad, the attempt ends at once without fill. */
    void attempt(AdColonyAdListener listener) {
        if (listener != null) listener.a(this);
    }
}
