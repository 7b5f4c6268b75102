/*
 * Wraps an AppLovin incentivized interstitial as a rewarded-video adapter for the mediation layer.
 * The constructor creates the ad and starts a preload. validate reports whether it is ready, and
 * show displays it with this object registered as display, reward and playback listener. The
 * reward callbacks and the playback-end callback set two flags. adHidden reports a finished video
 * only when both flags are set, then clears them, preloads the next ad and reports the close.
 */
package unnamed;

import android.app.Activity;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.fyber.ads.videos.mediation.TPNVideoValidationResult;

import java.util.Map;

public final class AppLovinVideoAdapter extends VideoAdapter<AppLovinAdapter> implements AppLovinAdDisplayListener, AppLovinAdRewardListener, AppLovinAdVideoPlaybackListener {
    private AppLovinIncentivizedInterstitial incentivizedAd;
    /**
     * Set only by userRewardVerified and cleared by the other reward callbacks, so any outcome
     * except a verified reward leaves it false.
     */
    private boolean rewardGranted = false;
    /**
     * Holds the fullyWatched value from the last playback-end event, so a partly watched video
     * leaves it false.
     */
    private boolean videoCompleted = false;

    public AppLovinVideoAdapter(AppLovinAdapter mediationAdapter, Activity activity, String zone) {
        super(mediationAdapter);

        this.incentivizedAd = AppLovinIncentivizedInterstitial.create(activity);
        // The zone argument is stored as the ad's user identifier, not as a placement.
        this.incentivizedAd.setUserIdentifier(zone);
        this.incentivizedAd.preload(null);
    }

    @Override
    public final void validate() {
        notifyValidationResult(incentivizedAd.isAdReadyToDisplay() ? TPNVideoValidationResult.Success : TPNVideoValidationResult.NoVideoAvailable);
        // Clearing both flags here means flags left over from an earlier showing cannot count
        // toward the next reward.
        rewardGranted = false;
        videoCompleted = false;
    }

    @Override
    public final void show(Activity activity) {
        if (incentivizedAd.isAdReadyToDisplay()) {
            // When the ad is not ready nothing is shown and no start is reported, so the caller
            // gets no callback at all.
            this.incentivizedAd.show(activity, this, this, this);
            notifyVideoStarted();
        }
    }

    @Override
    public final void userOverQuota(AppLovinAd ad, Map map) {
        rewardGranted = false;
    }

    @Override
    public final void userRewardRejected(AppLovinAd ad, Map map) {
        rewardGranted = false;
    }

    @Override
    public final void userRewardVerified(AppLovinAd ad, Map map) {
        rewardGranted = true;
    }

    @Override
    public final void validationRequestFailed(AppLovinAd ad, int responseCode) {
        rewardGranted = false;
    }

    @Override
    public final void userDeclinedToViewAd(AppLovinAd ad) {
        notifyVideoClosed();
    }

    @Override
    public final void videoPlaybackBegan(AppLovinAd ad) {

    }

    @Override
    public final void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
        videoCompleted = fullyWatched;
    }

    @Override
    public final void adDisplayed(AppLovinAd ad) {
    }

    @Override
    public final void adHidden(AppLovinAd ad) {
        // Example: a verified reward with fullyWatched false reports only the close below, with no
        // finish.
        if (rewardGranted && videoCompleted) {
            notifyVideoFinished();
        }
        rewardGranted = false;
        videoCompleted = false;
        // Preloading again right away lets the next validate call find a ready ad.
        incentivizedAd.preload(null);
        notifyVideoClosed();
    }
}
