package unnamed;

import android.app.Activity;
import android.content.Context;

import com.fyber.Fyber;
import com.fyber.ads.interstitials.InterstitialAdCloseReason;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * Holds one pending request callback and one current ad. Subclasses implement prepareAd and
 * displayAd and report events through the protected methods.
 */
public abstract class BaseInterstitialAd<V extends MediationAdapter> {
    protected ResultCallback<AdResult, com.fyber.exceptions.a> resultCallback;
    protected RewardedVideoAd.MediatedAd currentAd;
    protected V owner;

    public BaseInterstitialAd(final V owner) {
        this.owner = owner;
    }

    /**
     * - Informs that an ad has been successfully acquired.
     */
    protected final void deliverResult() {
        if (resultCallback != null && currentAd != null) {
            // The result is created once per ad and reused on any later delivery.
            if (currentAd.result == null) {
                currentAd.result = new AdResult(currentAd);
            }
            resultCallback.deliver(currentAd.result);
        }
        // The callback is cleared even when nothing was delivered, so a request resolves at most
        // once. The current ad stays set for the show events that follow.
        resultCallback = null;
    }

    /**
     * - Delivers an empty result, then releases the callback and the current ad.
     */
    protected final void releaseCallback() {
        if (resultCallback != null) {
            resultCallback.deliver((AdResult) null);
        }
        resultCallback = null;
        currentAd = null;
    }

    protected final void failWithMessage(final String message) {
        failWithException(message, message);
    }

    /**
     * - Delivers the failure as an exception, then releases the callback and the current ad.
     */
    protected final void failWithException(final String message, final String detailedMessage) {
        if (resultCallback != null) {
            resultCallback.deliver(new com.fyber.exceptions.a(message, detailedMessage));
        }
        resultCallback = null;
        currentAd = null;
    }

    /**
     * - Asks the Fyber SDK to prepare an interstitial ad.
     *
     * @param context  - The Application or Activity {@link Context}.
     * @param currentAd - The ad to prepare.
     * @return The {@link Future} instance that will be used to notify about completion of the
     * request.
     */
    public final Future<AdResult> requestAd(final Context context, final RewardedVideoAd.MediatedAd currentAd) {
        // Replaces any earlier ad and callback without resolving the earlier callback.
        this.currentAd = currentAd;
        resultCallback = new ResultCallback<>();

        Future<AdResult> future = Fyber.b().a(resultCallback);

        // The callback is set before prepareAd, so a result reported during preparation reaches
        // it.
        prepareAd(context);
        return future;
    }

    /**
     * - Asks the Fyber SDK to show a loaded interstitial ad.
     *
     * @param activity - The Activity {@link Context}.
     */
    public final void showAd(final Activity activity) {
        displayAd(activity);
    }

    /**
     * - Reports the impression of the current ad, only once.
     */
    protected final void reportImpression() {
        // The impressionShown flag limits ShowImpression to one dispatch per ad, and it also
        // decides the close reason.
        if (currentAd != null && !currentAd.impressionShown) {
            currentAd.impressionShown = true;
            ((AdEvent) new AdEvent.Builder(com.fyber.ads.a.a.ShowImpression).withAd(currentAd))
                    .dispatch();
        }
    }

    /**
     * - Identifies that the Ad has been clicked.
     */
    protected final void reportAdClick() {
        if (currentAd != null) {
            currentAd.reportClick();
        }
    }

    /**
     * - Identifies that the Ad has been closed.
     * <p>
     * - Use this if you have not specifically assigned an {@link InterstitialAdCloseReason}
     * to the close action.
     */
    protected final void closeAd() {
        closeWithReason(null, null);
    }

    /**
     * - Identifies that the Ad has been closed.
     *
     * @param message     - A message sent with the close event.
     * @param closeReason - A provided {@link InterstitialAdCloseReason}
     */
    protected final void closeWithReason(final String message, final InterstitialAdCloseReason closeReason) {
        if (currentAd != null) {
            // Listeners are notified through this local copy, and currentAd is cleared only after
            // they run.
            RewardedVideoAd.MediatedAd temp = currentAd;

            AdStateHolder.setState(com.fyber.ads.a.b.READY_TO_CHECK_OFFERS);

            InterstitialAdCloseReason reason = closeReason;
            // With no explicit reason, a clicked ad gives ReasonUserClickedOnAd and any other ad
            // gives ReasonUserClosedAd. If no impression was reported, ReasonUnknown overrides
            // both.
            if (reason == null) {
                reason = temp.clicked
                        ? InterstitialAdCloseReason.ReasonUserClickedOnAd
                        : InterstitialAdCloseReason.ReasonUserClosedAd;
                if (!temp.impressionShown) {
                    reason = InterstitialAdCloseReason.ReasonUnknown;
                }
            }

            // ShowClose is dispatched only for an ad that was shown and not clicked. Listeners are
            // notified in every case.
            if (temp.impressionShown && !temp.clicked) {
                ((AdEvent) new AdEvent.Builder(com.fyber.ads.a.a.ShowClose).withMessage(message)
                        .withAd(temp)).dispatch();
            }
            if (temp.primaryListener != null) {
                temp.primaryListener.onResult(reason);
            }
            if (temp.secondaryListener != null) {
                temp.secondaryListener.onResult(reason);
            }

            currentAd = null;
        }
    }

    protected final void reportError(final String reason) {
        reportFailure(reason, null);
    }

    /**
     * @param reason        - The basic reason why the process has failed
     * @param failureReason - A specified explanation on why anything went wrong.
     */
    protected final void reportFailure(final String reason, final String failureReason) {
        // The ad resets the global state and notifies its listeners. currentAd is cleared here
        // even when there was none.
        if (currentAd != null) {
            currentAd.reportError(reason, failureReason);
        }

        currentAd = null;
    }

    /**
     * @return The Ad's parameters, or an empty Map if there is no current ad.
     */
    protected final Map<String, String> getAdInfo() {
        return (currentAd != null)
                ? currentAd.getAdParams()
                : Collections.<String, String>emptyMap();
    }

    /**
     * @return The Ad's creative type.
     */
    protected final com.fyber.ads.interstitials.a.a getCreativeType() {
        // With no current ad, or a missing or unrecognised creative_type, the result is UNDEFINED.
        String metadata = currentAd != null
                ? currentAd.getAdParams().get("creative_type")
                : "";

        com.fyber.ads.interstitials.a.a result;
        if (metadata == null) {
            result = com.fyber.ads.interstitials.a.a.UNDEFINED;
        } else {
            switch (metadata) {
                case "static":
                    result = com.fyber.ads.interstitials.a.a.STATIC;
                    break;
                case "video":
                    result = com.fyber.ads.interstitials.a.a.VIDEO;
                    break;
                default:
                    result = com.fyber.ads.interstitials.a.a.UNDEFINED;
                    break;
            }
        }
        return result;
    }

    /**
     * - Asks the adapter to display a prepared ad.
     */
    protected abstract void displayAd(final Activity activity);

    /**
     * - Asks the adapter to prepare an ad, with the given {@link Context}.
     */
    protected abstract void prepareAd(final Context context);
}
