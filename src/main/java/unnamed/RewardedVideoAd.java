/*
 * Declares the readiness, load and show calls for a rewarded video and nests the mediated ad,
 * which carries two listeners, a cached result and once-only click and impression flags; its
 * errors reset the shared ad state and notify both listeners.
 */
package unnamed;

public interface RewardedVideoAd {
    boolean isReady();
    void load();
    void show(RewardedVideoListener listener);

    /**
     * An ad together with its listeners and its click and impression state.
     */
    final class MediatedAd extends BaseAd<MediatedAd>
            implements AdEventReporter {
        public MediatedAd(final String adId, final String adFormat, final String impressionId) {
            super(adId, adFormat, impressionId);
            clicked = false;
            impressionShown = false;
        }

        public AdListener secondaryListener;
        public AdListener primaryListener;

        public AdResult result;
        public boolean clicked ;
        public boolean impressionShown;

        /**
         * Resets the shared state to READY_TO_CHECK_OFFERS before dispatching ShowError; the event
         * carries the error text, while the listeners get the message argument.
         */
        public final void reportError(final String message, final String error) {
            AdStateHolder.setState(com.fyber.ads.a.b.READY_TO_CHECK_OFFERS);
            ((AdEvent) new AdEvent.Builder(com.fyber.ads.a.a.ShowError).withMessage(error)
                    .withAd(this)).dispatch();
            if (primaryListener != null) {
                primaryListener.onResult(message);
            }
            if (secondaryListener != null) {
                secondaryListener.onResult(message);
            }
        }

        /**
         * The flag makes repeated clicks dispatch ShowClick only once, and it is later read when a
         * close reason is chosen.
         */
        public final void reportClick() {
            if (!clicked) {
                clicked = true;
                ((AdEvent) new AdEvent.Builder(com.fyber.ads.a.a.ShowClick).withAd(this)).dispatch();
            }
        }

    }
}
