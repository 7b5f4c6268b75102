package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Events for the Flurry account named by apiKey (R.string.flurryId), written to the log: this
 * project uses no outside analytics SDK.
 */
public final class FlurryAnalyticsService implements EventTracker {
    private static final String TAG = "Flurry";

    public FlurryAnalyticsService(Context context, String apiKey) {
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
