/*
 * Starts the AdColony SDK as a mediation adapter and routes its per-zone availability callbacks to
 * an interstitial or a rewarded sub-adapter. start reads the app id, client options and two
 * zone-id lists from the settings map. It gives up when the OS is below API 14, no zone is
 * configured or the app id is empty. Otherwise it posts the SDK configuration to the main thread.
 * That runnable creates a sub-adapter only for a non-empty zone list and registers this object as
 * availability listener, so callbacks can arrive only after configuration.
 */
package unnamed;

import android.text.TextUtils;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.fyber.mediation.annotations.AdapterDefinition;
import com.fyber.utils.FyberLogger;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@AdapterDefinition(name = "AdColony", apiVersion = 5, sdkFeatures = {"banners", "blended"}, version = "2.3.6-r2")
public class AdColonyAdapter extends MediationAdapter implements AdColonyAdAvailabilityListener {


    public static final String TAG = AdColonyAdapter.class.getSimpleName();

    // Bound to the main looper, so the SDK setup posted from start runs on the UI thread whichever
    // thread calls start.
    private final Handler handler;
    private AdColonyInterstitialAdapter interstitialAdapter;
    // Filled in start; the availability callback checks each zone against this list and the
    // rewarded one to catch zones configured under the wrong ad type.
    private List<String> interstitialZoneIds;
    private List<String> rewardedZoneIds;
    private AdColonyRewardedAdapter rewardedAdapter;
    private Map<String, Object> settings;


    public AdColonyAdapter() {
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public VideoAdapter getRewardedAdapter() {
        return rewardedAdapter;
    }

    @Override
    public BaseInterstitialAd getInterstitialAdapter() {
        return interstitialAdapter;
    }

    @Override
    public String getName() {
        return "AdColony";
    }

    @Override
    public String getVersion() {
        return "2.3.6-r2";
    }

    @Override
    public boolean start(final Activity activity, final Map<String, Object> settings) {
        // Below API 14, the Android 4.0 level named in the log message, start returns false and
        // nothing is configured.
        if (Build.VERSION.SDK_INT < 14) {
            FyberLogger.b(TAG, "AdColony requires Android Version 4.0.0\n" + "The mediation adapter will not be started");
            return false;
        }

        this.settings = settings;

        FyberLogger.c(TAG, "Starting AdColony adapter");

        final String appId = getValue(this.settings, "app.id", String.class);
        interstitialZoneIds = getZoneIds("zone.ids.interstitial");
        rewardedZoneIds = getZoneIds("zone.ids.rewarded.video");
        final String clientOptions = getValue(this.settings, "client.options", String.class);
        final List<String> zoneIds = new ArrayList<>();

        // Rewarded zones come first in the combined array given to configure: rewarded [r1, r2]
        // and interstitial [z1] give [r1, r2, z1].
        zoneIds.addAll(rewardedZoneIds);
        zoneIds.addAll(interstitialZoneIds);

        if (zoneIds.isEmpty()) {
            FyberLogger.d(TAG, "At least one Zone ID must be provided! Adapter won't start.");
            return false;
        }
        if (TextUtils.isEmpty(appId)) {
            FyberLogger.d(TAG, "App Id is not provided! Adapter won't start");
            return false;
        }

        // start returns true as soon as validation passes, before this runnable has run, so both
        // sub-adapters stay null until the main thread processes it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                AdColony.setCustomID(getSdkAppId());

                final String deviceId = getValue(AdColonyAdapter.this.settings, "device.id", String.class);
                if (!TextUtils.isEmpty(deviceId)) {
                    AdColony.setDeviceID(deviceId);
                }

                AdColony.configure(activity, clientOptions, appId, zoneIds.toArray(new String[zoneIds.size()]));

                // Create Interstitial Adapter
                if (!interstitialZoneIds.isEmpty()) {
                    interstitialAdapter = new AdColonyInterstitialAdapter(AdColonyAdapter.this, interstitialZoneIds);
                }

                // Create Video Adapter
                if (!rewardedZoneIds.isEmpty()) {
                    // The confirmation-dialog flag falls back to false when the key is missing or
                    // getValue does not return it as a Boolean.
                    rewardedAdapter = new AdColonyRewardedAdapter(AdColonyAdapter.this, rewardedZoneIds, getValueOrDefault(AdColonyAdapter.this.settings, "with.confirmation.dialog", Boolean.FALSE, Boolean.class));
                }

                // Registered last, after the sub-adapters exist, because the callback dereferences
                // them.
                AdColony.addAdAvailabilityListener(AdColonyAdapter.this);
            }
        });
        return true;
    }

    @Override
    public BannerProvider<AdColonyAdapter> getBannerAdapter() {
        return null;
    }

    // Availability callback: the SDK's V4VC check decides whether a zone counts as rewarded. A
    // zone whose SDK type contradicts the list it was configured in is only logged. Otherwise the
    // matching sub-adapter is updated.
    @Override
    public void a(final boolean isAvailable, final String zoneId) {
        FyberLogger.c("AdColony", "Availability change for zone " + zoneId + "  with value: " + isAvailable);

        if (AdColony.isZoneV4VC(zoneId)) {
            FyberLogger.c("AdColony", "ZoneID '" + zoneId + "' is rewarded video.");

            if (interstitialZoneIds.contains(zoneId)) {
                FyberLogger.a("AdColony", "ZoneID '" + zoneId + "' is rewarded video, but passed as interstitial, please check your configuration.");
            }
            else {
                rewardedAdapter.setAvailability(isAvailable, zoneId);
            }
        }
        else {
            FyberLogger.c("AdColony", "ZoneID '" + zoneId + "' is interstitial.");

            if (rewardedZoneIds.contains(zoneId)) {
                FyberLogger.a("AdColony", "ZoneID '" + zoneId + "' is interstitial, but passed as rewarded video, please check your configuration.");
            }
            else {
                // An unavailable interstitial zone is added to playedZoneIds at most once, and the
                // latest flag is stored in zoneAvailability in every case.
                if (!isAvailable) {
                    FyberLogger.b(AdColonyInterstitialAdapter.TAG, "Ad is not available");
                    if (!interstitialAdapter.playedZoneIds.contains(zoneId)) {
                        interstitialAdapter.playedZoneIds.add(zoneId);
                    }
                }
                interstitialAdapter.zoneAvailability.put(zoneId, isAvailable);
            }
        }
    }

    /**
     * Gets a list of string values that represent zone IDs from the adapter settings.
     *
     * @param key the key to retrieve the IDs.
     * @return a list of string values that represent zone IDs.
     */
    private List<String> getZoneIds(final String key) {
        List<String> result = new LinkedList<>();
        final String[] zoneIdsSet = getValue(settings, key, String[].class);

        // Accepts either a String[] setting, whose empty entries are dropped, or a comma-joined
        // String, which is split as is, so "a,,b" gives [a, , b]. A missing key yields an empty
        // list.
        if (zoneIdsSet != null) {
            for (final String zoneId : zoneIdsSet) {
                if (!TextUtils.isEmpty(zoneId)) {
                    result.add(zoneId);
                }
            }
        }
        else {
            final String joinedIds = getValue(settings, key, String.class);
            if (!TextUtils.isEmpty(joinedIds)) {
                result = Arrays.asList(joinedIds.split(","));
            }
        }
        FyberLogger.c("AdColony", "selected zone id: " + key + "; " + Arrays.toString(result.toArray()));

        return result;
    }
}
