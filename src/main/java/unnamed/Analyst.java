package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the analytics services; AnalystImpl built from it sends every event to each of them.
 */
public class Analyst {
    public static AnalystImpl instance;
    final List<EventTracker> services = new ArrayList<EventTracker>();

    public Analyst addService(EventTracker service) {
        services.add(service);
        return this;
    }

    public static EventTracker get() {
        return instance;
    }
}
