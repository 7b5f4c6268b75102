package unnamed;

import com.dradario.custoppromos.helper.ConfigHelper;

import java.util.Map;

/**
 * Events for the promo library, which the remote config drives: written to the log and handed to
 * the library, which starts the promos they trigger.
 */
public final class ConfigAnalyticsService extends LogTracker {
    private final ConfigHelper configHelper;

    public ConfigAnalyticsService(ConfigHelper configHelper) {
        super("ConfigAnalytics");
        this.configHelper = configHelper;
    }

    @Override
    public void logMessage(String message) {
        super.logMessage(message);
        configHelper.onEvent(message);
    }

    @Override
    public void logMessageWithParams(String name, Map<String, String> params) {
        super.logMessageWithParams(name, params);
        configHelper.onEvent(name);
    }
}
