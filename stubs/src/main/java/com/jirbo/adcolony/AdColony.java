// Stand-in for the AdColony SDK (AdColony): no ad to show.
package com.jirbo.adcolony;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * configure does nothing and isZoneV4VC always answers false, unlike AdColony, which sets zones
 * up.
 */
public final class AdColony {
    static final List<AdColonyAdAvailabilityListener> availabilityListeners = new ArrayList<>();
    static final List<AdColonyV4VCListener> v4vcListeners = new ArrayList<>();
    static String customId;
    static String deviceId;

    private AdColony() {}

    public static void setCustomID(String id) { customId = id; }

    public static void setDeviceID(String id) { deviceId = id; }

    public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {}

    public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) { availabilityListeners.add(listener); }

    public static boolean isZoneV4VC(String zoneId) { return false; }

    public static void addV4VCListener(AdColonyV4VCListener listener) { v4vcListeners.add(listener); }
}
