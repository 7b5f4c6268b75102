// Stand-in for the AdColony SDK (AdColonyAdAvailabilityListener): no ad to show.
package com.jirbo.adcolony;

public interface AdColonyAdAvailabilityListener {
    /** onAdColonyAdAvailabilityChange(available, zoneId) */
    void a(boolean available, String zoneId);
}
