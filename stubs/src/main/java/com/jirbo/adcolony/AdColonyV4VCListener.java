// Stand-in for the AdColony SDK (AdColonyV4VCListener): no ad to show.
package com.jirbo.adcolony;

public interface AdColonyV4VCListener {
    /** onAdColonyV4VCReward */
    void a(AdColonyV4VCReward reward);
}
