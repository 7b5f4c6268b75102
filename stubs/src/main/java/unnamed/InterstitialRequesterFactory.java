// Stand-in for the Fyber SDK's interstitial requester (InterstitialRequester.create), here under the name the project uses.
package unnamed;

import com.fyber.ads.AdFormat;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.Requester;

public final class InterstitialRequesterFactory {
    private InterstitialRequesterFactory() {}

    public static Requester create(RequestCallback callback) {
        return new Requester(callback, AdFormat.INTERSTITIAL);
    }
}
