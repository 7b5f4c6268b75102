/*
 * Base event that only updates the event store and never calls the tracker itself. checkConditions
 * rejects the event when any check pair is already recorded, recording new pairs as it goes.
 * Subclasses extend it to store time, counters and the built property map. buildProperties
 * stringifies fixed values, check values, non-zero timestamps and computed values in that order,
 * and later groups overwrite equal keys. sendTo runs the check under the store's lock and drops
 * the result.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class SimpleEvent implements AnalyticsEvent {
    public final String name;

    /**
     * fixed properties
     */
    private Map<String, Object> properties = new HashMap<>();
    /**
     * value combinations are unique
     */
    public Map<String, Object> checks = new HashMap<>();
    /**
     * storage keys of attributes that are tracked by time
     */
    private Map<String, String> timestamps = new HashMap<>();

    /**
     * properties that have to be calculated at event fire time
     */
    private Map<String, Predicate<EventStore, Object>> computedProperties = new HashMap<>();

    public SimpleEvent(String name) {
        this.name = name;
    }

    public boolean checkConditions(EventStore eventStore) {
        // Pairs are recorded one by one, so when a later pair is a duplicate the earlier new ones
        // stay recorded. With no checks the event always passes.
        for (Map.Entry<String, Object> keyValueEntry : checks.entrySet()) {
            if (eventStore.containsValue(this, keyValueEntry.getKey(), keyValueEntry.getValue())) {
                return false;
            } else {
                eventStore.addValue(this, keyValueEntry.getKey(), keyValueEntry.getValue());
            }
        }
        return true;
    }

    public final SimpleEvent addProperty(String key, Object value) {
        properties.put(key, value);
        return this;
    }

    public final SimpleEvent addComputedProperty(String key, Predicate<EventStore, Object> value) {
        computedProperties.put(key, value);
        return this;
    }

    public final Map<String, String> buildProperties(EventStore eventStore) {
        Map<String, String> resultProperties = new HashMap<>();
        for (Map.Entry<String, Object> entry : properties.entrySet()) {
            // Fixed and check values use toString, so a null value throws NullPointerException
            // here; computed results use String.valueOf and become "null".
            resultProperties.put(entry.getKey(), entry.getValue().toString());
        }

        for (Map.Entry<String, Object> entry : checks.entrySet()) {
            resultProperties.put(entry.getKey(), entry.getValue().toString());
        }

        for (Map.Entry<String, String> entry : timestamps.entrySet()) {
            Long timestamp = eventStore.getLong(entry.getValue());

            // A zero timestamp is left out.
            if (timestamp != 0) {
                resultProperties.put(entry.getKey(), timestamp.toString());
            }
        }

        for (Map.Entry<String, Predicate<EventStore, Object>> entry : computedProperties.entrySet()) {
            Object eval = entry.getValue().evaluate(eventStore);
            resultProperties.put(entry.getKey(), String.valueOf(eval));
        }

        return resultProperties;
    }

    @Override
    public final String getName() {
        return name;
    }

    public final void sendTo(AnalyticsManager self) {
        final EventStore eventStore = self.store;
        synchronized (eventStore) {
            checkConditions(eventStore);
        }
    }
}
