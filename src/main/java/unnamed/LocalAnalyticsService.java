package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Events kept on the device: written to the log.
 */
public final class LocalAnalyticsService implements EventTracker {
    private static final String TAG = "LocalAnalytics";

    public LocalAnalyticsService(Context context) {
    }

    @Override
    public void logMessage(String message) {
        Log.i(TAG, message);
    }

    @Override
    public void logMessageWithParams(String name, Map<String, String> params) {
        Log.i(TAG, name + " " + params);
    }

    @Override
    public void setDebugMode(boolean debug) {
    }
}
