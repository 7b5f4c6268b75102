// Stand-in for the Fyber SDK's base ad object (BaseAd): id, format, impression id and ad parameters.
package unnamed;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseAd<T extends BaseAd<T>> {
    protected final String adId;
    protected final String adFormat;
    protected final String impressionId;
    private final Map<String, String> adParams = new HashMap<>();

    public BaseAd(String adId, String adFormat, String impressionId) {
        this.adId = adId;
        this.adFormat = adFormat;
        this.impressionId = impressionId;
    }

    public Map<String, String> getAdParams() {
        return adParams;
    }
}
