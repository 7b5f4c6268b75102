package unnamed;

import android.content.Context;

/**
 * Events kept on the device: written to the log.
 */
public final class LocalAnalyticsService extends LogTracker {
    public LocalAnalyticsService(Context context) {
        super("LocalAnalytics");
    }
}
