// Stand-in for the Fyber SDK's ad event (built, then dispatched to the SDK's event log).
package unnamed;

import android.util.Log;

public class AdEvent {
    final com.fyber.ads.a.a type;
    final String message;
    final RewardedVideoAd.MediatedAd ad;

    AdEvent(Builder builder) {
        this.type = builder.type;
        this.message = builder.message;
        this.ad = builder.ad;
    }

    public void dispatch() {
        Log.d("AdEvent", type + (message != null ? ": " + message : ""));
    }

    public static class Builder {
        final com.fyber.ads.a.a type;
        String message;
        RewardedVideoAd.MediatedAd ad;

        public Builder(com.fyber.ads.a.a type) {
            this.type = type;
        }

        public Builder withMessage(String message) {
            this.message = message;
            return this;
        }

        public AdEvent withAd(RewardedVideoAd.MediatedAd ad) {
            this.ad = ad;
            return new AdEvent(this);
        }
    }
}
