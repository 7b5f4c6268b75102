/*
 * Fans each EventTracker call out to the services an Analyst had collected, using a list that is
 * copied once when the object is built.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Hands each call on to every service, in the order they were added.
 */
public final class AnalystImpl implements EventTracker {
    private final List<EventTracker> services;

    public AnalystImpl(Analyst analyst) {
        // Copied here, so services added to the Analyst afterwards are never called; an empty list
        // turns every call into a no-op.
        services = new ArrayList<EventTracker>(analyst.services);
    }

    @Override
    public void logMessage(String message) {
        for (EventTracker service : services) {
            service.logMessage(message);
        }
    }

    @Override
    public void logMessageWithParams(String name, Map<String, String> params) {
        for (EventTracker service : services) {
            service.logMessageWithParams(name, params);
        }
    }

    @Override
    public void setDebugMode(boolean debug) {
        for (EventTracker service : services) {
            service.setDebugMode(debug);
        }
    }
}
