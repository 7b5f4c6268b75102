/*
 * Keeps one shared holder for the current ad state and the current mediated ad, read and written
 * through static methods, with the state starting at READY_TO_CHECK_OFFERS.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class AdStateHolder {
    private static final AdStateHolder instance = new AdStateHolder();

    private AtomicReference<com.fyber.ads.a.b> state;
    /**
     * Unlike the state, the current ad is a plain field with no atomic wrapper.
     */
    private RewardedVideoAd.MediatedAd currentAd;

    public AdStateHolder() {
        this.state = new AtomicReference<>(com.fyber.ads.a.b.READY_TO_CHECK_OFFERS);
    }

    /**
     * Swaps in the new state and discards the previous one, so this always returns true.
     */
    public static boolean setState(final com.fyber.ads.a.b newState) {
        instance.state.getAndSet(newState);
        return true;
    }

    public static com.fyber.ads.a.b getState() {
        return instance.state.get();
    }

    public static void setCurrentAd(final RewardedVideoAd.MediatedAd currentAd) {
        instance.currentAd = currentAd;
    }

    public static RewardedVideoAd.MediatedAd getCurrentAd() {
        return instance.currentAd;
    }

}
