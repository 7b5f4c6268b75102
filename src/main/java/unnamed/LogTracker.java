package unnamed;

import android.util.Log;

import java.util.Map;

/**
 * Writes every event to the log under its service's tag: the analytics services of this project use
 * no outside SDK.
 */
class LogTracker implements EventTracker {
    private final String tag;

    LogTracker(String tag) {
        this.tag = tag;
    }

    @Override
    public void logMessage(String message) {
        Log.i(tag, message);
    }

    @Override
    public void logMessageWithParams(String name, Map<String, String> params) {
        Log.i(tag, name + " " + params);
    }

    @Override
    public void setDebugMode(boolean debug) {
    }
}
