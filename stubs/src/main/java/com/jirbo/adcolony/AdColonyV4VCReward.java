// Stand-in for the AdColony SDK (AdColonyV4VCReward): no ad to show.
package com.jirbo.adcolony;

public class AdColonyV4VCReward {
    final boolean success;

    AdColonyV4VCReward(boolean success) { this.success = success; }

    public boolean success() { return success; }
}
