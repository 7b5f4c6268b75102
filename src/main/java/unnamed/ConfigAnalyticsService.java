package unnamed;

import android.util.Log;

import com.dradario.custoppromos.helper.ConfigHelper;

import java.util.Map;

/**
 * Events for the promo library, which the remote config drives: written to the log and handed to
 * the library, which starts the promos they trigger.
 */
public final class ConfigAnalyticsService implements EventTracker {
    private static final String TAG = "ConfigAnalytics";
    private final ConfigHelper configHelper;

    public ConfigAnalyticsService(ConfigHelper configHelper) {
        this.configHelper = configHelper;
    }

    @Override
    public void logMessage(String message) {
        Log.i(TAG, message);
        configHelper.onEvent(message);
    }

    @Override
    public void logMessageWithParams(String name, Map<String, String> params) {
        Log.i(TAG, name + " " + params);
        configHelper.onEvent(name);
    }

    @Override
    public void setDebugMode(boolean debug) {
    }
}
