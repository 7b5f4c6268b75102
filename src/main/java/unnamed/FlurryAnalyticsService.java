package unnamed;

import android.content.Context;

/**
 * Events for the Flurry account named by apiKey (R.string.flurryId), written to the log: this
 * project uses no outside analytics SDK.
 */
public final class FlurryAnalyticsService extends LogTracker {
    public FlurryAnalyticsService(Context context, String apiKey) {
        super("Flurry");
    }
}
