package unnamed;

import java.util.Map;

/**
 * Where tracked events go: an analytics service, or several through AnalystImpl.
 */
public interface EventTracker {
    void logMessage(String message);

    void logMessageWithParams(String name, Map<String, String> params);

    void setDebugMode(boolean debug);
}
