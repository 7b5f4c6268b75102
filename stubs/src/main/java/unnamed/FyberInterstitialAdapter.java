// Stand-in for the Fyber SDK (its own interstitial network adapter): no ad to show; here under the name the project uses.
package unnamed;

import android.app.Activity;
import android.content.Context;

public final class FyberInterstitialAdapter extends BaseInterstitialAd<FyberAdapter> {
    public FyberInterstitialAdapter(FyberAdapter owner) {
        super(owner);
    }

    @Override
    protected void prepareAd(Context context) {
        releaseCallback();
    }

    @Override
    protected void displayAd(Activity activity) {
        reportError("No ad available");
    }
}
