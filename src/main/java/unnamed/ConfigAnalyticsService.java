package unnamed;

import android.util.Log;

import com.dradario.custoppromos.helper.ConfigHelper;

import java.util.Map;

/**
 * Events for the promo library, which the remote config drives: written to the log.
 */
public final class ConfigAnalyticsService implements EventTracker {
    private static final String TAG = "ConfigAnalytics";

    public ConfigAnalyticsService(ConfigHelper configHelper) {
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
