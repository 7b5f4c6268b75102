package unnamed;

import android.app.Activity;

import com.fyber.ads.videos.mediation.TPNVideoValidationResult;
import com.fyber.utils.FyberLogger;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;

import java.util.ArrayList;
import java.util.List;

/**
 * The implementation of Video Adapters for {@link unnamed.AdColonyAdapter}.
 */
public final class AdColonyRewardedAdapter extends VideoAdapter<AdColonyAdapter>
    implements AdColonyAdListener, AdColonyV4VCListener {

    // ad object used for requests
    private AdColonyV4VCAd rewardedVideo;

    // ad configuration
    private Boolean confirmationDialog;

    // the video state flag to assign zones
    private boolean available = false;

    // zones configured for this adapter
    private List<String> zoneIds;

    // zones we've already played an ad from
    private List<String> playedZoneIds;

    /**
     * Default constructor - call super and set the listeners.
     *
     * @param adapter the reference to parent adapter
     * @param zoneIds the list of available zone ids
     */
    public AdColonyRewardedAdapter(AdColonyAdapter adapter, List<String> zoneIds, boolean confirmationDialog) {
        super(adapter);
        // Registered once per instance so reward callbacks reach a(AdColonyV4VCReward).
        AdColony.addV4VCListener(this);
        // Boxed from a primitive, so it is never null when unboxed in show and a().
        this.confirmationDialog = confirmationDialog;
        this.zoneIds = zoneIds;
        this.playedZoneIds = new ArrayList<String>();
    }

    /**
     * Call this method to initiate the playable state check of an ad.
     * Call {@link VideoAdapter#notifyValidationResult(com.fyber.ads.videos.mediation.TPNVideoValidationResult)}
     * with the result after getting the state.
     */
    @Override
    public final void validate() {

        // load the next ad before validation
        loadNextZone();

        // if the next video is available, notify Fyber that it is ready
        if (available && rewardedVideo.isReady()) {
            // Both the externally set flag and the SDK readiness must hold.
            notifyValidationResult(TPNVideoValidationResult.Success);
            // The dialog setting is applied before show() can run.
            rewardedVideo.withConfirmationDialog(confirmationDialog);
        } else {
            // Dropping the object makes a later show() report videoFailed.
            rewardedVideo = null;
            notifyValidationResult(TPNVideoValidationResult.NoVideoAvailable);
        }
    }

    /**
     * Call this method to display a video ad.
     * Call {@link VideoAdapter#notifyVideoStarted()} when the ad is shown, {@link VideoAdapter#notifyVideoFinished()}
     * when the video playback is completed successfully, or {@link VideoAdapter#notifyVideoError()} if in case
     * of a failure.
     *
     * @param activity The activity needed to display the ad
     */
    @Override
    public final void show(Activity activity) {

        // if video ad is valid and is available for use, play it.
        // otherwise, call to notify a disfunction
        if (rewardedVideo != null) {

            // show the rewarded video ad
            rewardedVideo.show();

            // with the confirmation dialog, the start is reported right away
            if (confirmationDialog) {
                // With the dialog, the start is reported here and a() skips it, so it is reported
                // once.
                notifyVideoStarted();
            }
        } else {
            notifyVideoError();
        }
    }

    /**
     * Listen to the reward dispatch and call to {@link VideoAdapter#notifyVideoFinished()}
     * if everything went well.
     *
     * @param reward the reward object
     */
    @Override
    public final void a(AdColonyV4VCReward reward) {
        if (reward.success()) {
            // A failed reward is ignored without any callback.
            notifyVideoFinished();
        }
    }

    /**
     * Tracking of a video ad state.
     *
     * @param ad the finished ad
     */
    @Override
    public final void a(AdColonyAd ad) {

        // if no video fill available, notify failure. closed otherwise
        if (ad.noFill()) {
            notifyVideoError();
        } else {
            notifyVideoClosed();
        }

        // load the next ad
        rewardedVideo = null;
        // A new object is loaded right away, so rewardedVideo is non-null again after every
        // finish.
        loadNextZone();
    }

    /**
     * Calls {@link VideoAdapter#notifyVideoStarted()} here when no confirmation dialog is used.
     */
    @Override
    public final void a() {
        // Exactly one of show() and this method reports the start, chosen by confirmationDialog.
        if (!confirmationDialog) {
            notifyVideoStarted();
        }
    }

    /**
     * Select the next id to load a new ad object.
     */
    private void loadNextZone() {

        // start over once every zone has been played
        if (playedZoneIds.size() == zoneIds.size()) {
            // Restarts rotation once all zones are marked, e.g. 2 of 2 played.
            playedZoneIds.clear();
        }

        // retrieve a zone id
        String id = null;
        for (String zoneId : zoneIds) {
            // Picks the first unmarked zone in list order.
            if (!playedZoneIds.contains(zoneId)) {
                id = zoneId;
                break;
            }
        }

        // load the next video ad
        FyberLogger.d(getClass().getSimpleName(), "Got zone id for rewarded video: " + id);
        rewardedVideo = new AdColonyV4VCAd(id).withListener(this);
    }

    /**
     * Set the availability status of a video from an outside caller.
     *
     * @param available status of the video
     * @param zoneId the zone the status belongs to
     */
    public final void setAvailability(boolean available, String zoneId) {

        // set the flag to determine if the video is available
        this.available = available;
        // Only an unavailable zone is marked played, e.g. zones [A, B] with A unavailable makes
        // the next load pick B. Available zones stay in rotation.
        if (!available) { // not available
            FyberLogger.b(getTag(), "Video is not available");
            if (!playedZoneIds.contains(zoneId)) {
                playedZoneIds.add(zoneId);
            }
        }
    }
}
