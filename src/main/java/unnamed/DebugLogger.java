/*
 * Forwards tracking events to DebugLog, flattening parameter maps into the message text; the debug
 * mode setting is ignored.
 */
package unnamed;

import java.util.Map;
import java.util.Set;

public final class DebugLogger implements EventTracker {
    @Override
    public void logMessage(String message) {
        DebugLog.log(message);
    }

    @Override
    public void logMessageWithParams(String prefix, Map<String, String> params) {
        DebugLog.log(prefix + formatParams(params));
    }

    @Override
    public void setDebugMode(boolean b) {

    }

    /**
     * Starts with a space and appends "key->value, " per entry in the map's iteration order, so
     * prefix "x" with {a=1} logs "x a->1, ".
     */
    private static String formatParams(Map<String, String> params) {
        String result = " ";
        Set<Map.Entry<String, String>> entries = params.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            result += entry.getKey() + "->" + entry.getValue() + ", ";
        }
        return result;
    }
}
