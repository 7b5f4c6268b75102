package unnamed;

import android.text.TextUtils;
import android.app.Activity;
import android.content.Context;

import com.fyber.utils.FyberLogger;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyVideoAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The implementation of Interstitial Adapters for {@link unnamed.AdColonyAdapter}.
 */
public final class AdColonyInterstitialAdapter extends BaseInterstitialAd<AdColonyAdapter>
    implements AdColonyAdListener {

    // tag used for logging
    public static String TAG = "Interstitial Adapter";

    // ad object used for requests
    private AdColonyVideoAd videoAd;

    // zone for this request
    private String currentZoneId;

    // zones configured for this adapter
    private List<String> zoneIds;

    // zones we've already played an ad from
    public List<String> playedZoneIds;

    // availability mapping of zones
    public HashMap<String, Boolean> zoneAvailability;

    // flag for whether the current ad has been played
    private boolean shown;

    /**
     * Default constructor - call super.
     *
     * @param adapter the reference to parent adapter
     * @param zoneIds the list of configured zone ids
     */
    public AdColonyInterstitialAdapter(AdColonyAdapter adapter, List<String> zoneIds) {
        // The zone lists and availability map start empty; nothing in this class adds to
        // playedZoneIds or writes zoneAvailability.
        super(adapter);

        // list ids received from the constructor and instantiate other fields
        this.zoneIds = zoneIds;
        this.playedZoneIds = new ArrayList<String>();
        this.zoneAvailability = new HashMap<String, Boolean>();
        this.shown = false;
    }

    /**
     * Shows the video ad if it is ready; otherwise reports an error.
     *
     * @param activity The activity needed to display the ad
     */
    @Override
    protected final void displayAd(Activity activity) {

        // if the video ad is available, show it; otherwise, report an error
        if (videoAd != null && videoAd.isReady() && Boolean.TRUE.equals(zoneAvailability.get(currentZoneId))) {
            // The listener set in prepareAd makes show() lead to a() on start and a(AdColonyAd) on
            // finish.
            videoAd.show();
        } else {

            // log if the video ad is missing
            if (videoAd == null) {
                // Only a missing ad object is logged; a not-ready ad or an unavailable zone reaches
                // the same error without a log line.
                FyberLogger.a(TAG, "interstitialVideo is null");
            }

            // notify the user an error has occurred
            reportError("No Video Available");
        }
    }

    /**
     * Get the placement id and process it to the next step or invoke reportError.
     *
     * @param context Interface to global information about an application environment.
     */
    @Override
    protected final void prepareAd(Context context) {

        // reset the played flag
        shown = false;

        // start over once every zone has been played
        if (playedZoneIds.size() == zoneIds.size()) {
            // The sizes match once every zone is played, e.g. 3 of 3, so selection restarts at the
            // first zone. An empty zone list also matches (0 == 0).
            playedZoneIds.clear();
        }

        // get the placement id from the ad info
        String placementId = (String) getAdInfo().get("tpn_placement_id");

        // if it is not acquired, fall back onto the configured zone ids
        if (TextUtils.isEmpty(placementId)) {

            // retrieve a zone id
            for (String pZoneId : zoneIds) {
                // Takes the first unplayed zone in list order, e.g. zones [A, B, C] with A played
                // picks B.
                if (!playedZoneIds.contains(pZoneId)) {
                    placementId = pZoneId;
                    break;
                }
            }

            // report whether a configured id was found
            if (!TextUtils.isEmpty(placementId)) {
                FyberLogger.b(TAG, "No placement id found in context data, falling back to configs.");
            } else {
                failWithMessage("Error: no placement id");
                FyberLogger.d(TAG, "Ad request failed because there is no placement id to use in the ad request.");
                // An empty id from the ad info becomes null here, so no ad object is built for it
                // below.
                placementId = null;
                return;
            }
        }

        // generate a new ad object for interstitial if the placement id is available
        if (placementId != null) {
            FyberLogger.c(this.getClass().getSimpleName(), "Got zone id for interstitials: " + placementId);

            // set the current zone id and generate a new ad object
            currentZoneId = placementId;
            // Each prepare builds a fresh ad object and drops the previous one.
            videoAd = new AdColonyVideoAd(placementId);

            // assign the listener
            videoAd.z = this;
        }

        // check if the requested ad is available and report the results
        if (zoneAvailability.containsKey(currentZoneId) && zoneAvailability.get(currentZoneId)) {
            // containsKey keeps get from returning null, which would throw when unboxed; only a
            // true entry delivers.
            deliverResult(); // success
        } else {
            // A missing or false entry for the zone counts as no fill.
            releaseCallback(); // no fill
        }
    }

    /**
     * Impression and shown state tracking.
     */
    @Override
    public final void a() {
        reportImpression();
        // Set after the impression so a(AdColonyAd) can treat a started ad as closed rather than
        // not shown.
        shown = true;
    }

    /**
     * Handle possible errors and call {@link AdColonyInterstitialAdapter#reportError(String)}
     * or {@link AdColonyInterstitialAdapter#closeAd()} accordingly.
     *
     * @param ad the finished ad
     */
    @Override
    public final void a(AdColonyAd ad) {
        // No fill is checked first; closeAd runs only when neither error case applies.
        if (ad.noFill()) {
            reportError("No Fill");
        } else if (ad.notShown() && !shown) {
            reportError("Not Shown");
        } else {
            closeAd();
        }

        // nullify the current ad object
        videoAd = null;
    }
}
