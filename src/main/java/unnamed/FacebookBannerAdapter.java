/*
 * Adapts a Facebook AdView to the mediation banner interface: it registers itself as the view's
 * listener and turns load, error and click events into banner notifications.
 */
package unnamed;

import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;

public final class FacebookBannerAdapter extends BannerAdapter implements AdListener
{
    private AdView adView;

    public FacebookBannerAdapter(AdView adView)
    {
        this.adView = adView;
        // Registering in the constructor means events are reported as soon as the view loads,
        // without a separate setup call.
        this.adView.setAdListener(this);
    }

    @Override
    public final View getView()
    {
        return adView;
    }

    @Override
    public final void onError(Ad ad, AdError error)
    {
        // Example: an error code of 1001 gives the text "Facebook ad error (1001): " followed by
        // the SDK message.
        notifyBannerFailed("Facebook ad error (" + error.getErrorCode() + "): " + error.getErrorMessage());
    }

    @Override
    public final void onAdLoaded(Ad ad)
    {
        notifyBannerLoaded();
    }

    @Override
    public final void onAdClicked(Ad ad)
    {
        notifyBannerClicked();
    }
}
