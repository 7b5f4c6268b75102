/*
 * Mediation adapter that needs no startup and exposes only an interstitial handler, returning null
 * for the banner and rewarded adapters.
 */
package unnamed;

import android.app.Activity;

import com.fyber.Fyber;

import java.util.Map;

public final class FyberAdapter extends MediationAdapter {

    /**
     * Created together with the adapter and passed this adapter, so getInterstitialAdapter returns
     * the same instance on every call.
     */
    private FyberInterstitialAdapter handler = new FyberInterstitialAdapter(this);

    @Override
    public BannerProvider<FyberAdapter> getBannerAdapter() {
        return null;
    }

    @Override
    public boolean start(final Activity activity, final Map<String, Object> settings) {
        // Reports success without reading the settings, since nothing has to be configured here.
        return true;
    }

    @Override
    public VideoAdapter<FyberAdapter> getRewardedAdapter() {
        return null;
    }

    @Override
    public BaseInterstitialAd getInterstitialAdapter() {
        return handler;
    }

    @Override
    public String getName() {
        return "Fyber";
    }

    @Override
    public String getVersion() {
        return Fyber.a_4;
    }
}
