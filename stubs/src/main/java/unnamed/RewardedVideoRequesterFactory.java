// Stand-in for the Fyber SDK's rewarded video requester (RewardedVideoRequester.create), here under the name the project uses.
package unnamed;

import com.fyber.ads.AdFormat;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.Requester;

public final class RewardedVideoRequesterFactory {
    private RewardedVideoRequesterFactory() {}

    public static Requester create(RequestCallback callback) {
        return new Requester(callback, AdFormat.REWARDED_VIDEO);
    }
}
