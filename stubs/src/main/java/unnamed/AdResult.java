// Stand-in for the Fyber SDK's ad request result.
package unnamed;

public class AdResult {
    public final RewardedVideoAd.MediatedAd ad;

    public AdResult(RewardedVideoAd.MediatedAd ad) {
        this.ad = ad;
    }
}
