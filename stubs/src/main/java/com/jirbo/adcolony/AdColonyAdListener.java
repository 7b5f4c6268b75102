// Stand-in for the AdColony SDK (AdColonyAdListener): no ad to show.
package com.jirbo.adcolony;

public interface AdColonyAdListener {
    /** onAdColonyAdStarted */
    void a();

    /** onAdColonyAdAttemptFinished */
    void a(AdColonyAd ad);
}
