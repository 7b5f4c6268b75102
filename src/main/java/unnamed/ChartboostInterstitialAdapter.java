/*
 * Drives Chartboost interstitials at the single location "fyber_interstitial" for the mediation
 * base class. prepareAd requests a cache, and displayAd shows an ad only if one is already cached.
 * The delegate in ChartboostAdapter calls the public on* methods, which map SDK events onto the
 * base class's reporting calls.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.chartboost.sdk.Chartboost;
import com.fyber.utils.FyberLogger;

public class ChartboostInterstitialAdapter extends BaseInterstitialAd<ChartboostAdapter>
{
    private static final String LOG_TAG = ChartboostInterstitialAdapter.class.getSimpleName();

    public ChartboostInterstitialAdapter(ChartboostAdapter mediationAdapter)
    {
        super(mediationAdapter);
    }

    @Override
    protected final void prepareAd(Context context)
    {
        Chartboost.cacheInterstitial("fyber_interstitial");
    }

    @Override
    protected final void displayAd(Activity activity)
    {
        if (Chartboost.hasInterstitial("fyber_interstitial"))
            Chartboost.showInterstitial("fyber_interstitial");
        else
        {

            FyberLogger.d(LOG_TAG, "Chartboost.hasInterstitial(fyber_interstitial) returned `false`;");
            // With nothing cached the ad is not shown, and the request ends with this error.
            reportError("Ad has not been cached yet.");
        }
    }

    /**
     * Static, so a cache can be requested without an adapter instance; it makes the same request
     * as prepareAd.
     */
    public static void preloadInterstitial()
    {
        Chartboost.cacheInterstitial("fyber_interstitial");
    }

    final public void onCached()
    {
        deliverResult();
    }

    final public void onNoAdFound()
    {
        // No ad found releases the callback rather than failing with a message; onError is used
        // for every other load error.
        releaseCallback();
    }

    final public void onError(String msg)
    {
        failWithMessage(msg);
    }

    final public void onDisplayed()
    {
        reportImpression();
    }

    final public void onClicked()
    {
        reportAdClick();
    }

    final public void onClosed()
    {
        closeAd();
    }
}
