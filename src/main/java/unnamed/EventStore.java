/*
 * Keeps analytics counters, long values, value sets and string maps keyed by event key, and stores
 * every number as a string. Each mutating method calls notifyListeners after the change;
 * AnalyticsManager's listener turns that into a queued save. The properties and listeners fields
 * are declared transient.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EventStore {
    public transient Map<String, Object> properties = new HashMap<String, Object>();
    private Map<String, String> longValues = new HashMap<String, String>();
    private Map<String, String> counts = new HashMap<String, String>();
    Map<String, Set<String>> sets = new HashMap<String, Set<String>>();
    private Map<String, Map<String, String>> maps = new HashMap<String, Map<String, String>>();
    transient List<ChangeListener> listeners = new ArrayList<ChangeListener>();

    /**
     * Runs synchronously on the calling thread, in registration order, once per mutation.
     */
    private void notifyListeners() {
        for (ChangeListener listener: listeners) {
            listener.onChanged(this);
        }
    }

    /**
     * The value is stored as its decimal string, and getLong parses it back.
     */
    public final void putLong(AnalyticsEvent event, Long value) {
        longValues.put(event.getKey(), String.valueOf(value));
        notifyListeners();
    }

    public final boolean hasCounter(AnalyticsEvent event) {
        return counts.containsKey(event.getKey());
    }

    /**
     * A missing counter starts at "1". Otherwise the stored string is parsed, incremented and
     * written back, so "41" becomes "42".
     */
    public final void increment(AnalyticsEvent event) {
        if (!counts.containsKey(event.getKey())) {
            counts.put(event.getKey(), "1");
        } else {
            Long count = Long.valueOf(counts.get(event.getKey()));
            counts.put(event.getKey(), String.valueOf(count + 1));
        }
        notifyListeners();
    }

    /**
     * A missing counter reads as 0, not null.
     */
    public final Long getCount(AnalyticsEvent event) {
        return hasCounter(event) ? Long.valueOf(counts.get(event.getKey())) : Long
                .valueOf(0);
    }

    /**
     * Joins the event key and the sub-key with an underscore, so "level" and "id" give "level_id".
     */
    static String buildKey(AnalyticsEvent event, String key) {
        return new StringBuilder(event.getKey()).append("_").append(key).toString();
    }

    /**
     * Values are compared in their String.valueOf form, so 5 and "5" count as the same value.
     */
    public final boolean containsValue(AnalyticsEvent event, String key, Object value) {
        String fullKey = buildKey(event, key);
        Set<String> set = sets.get(fullKey);

        return set == null ? false : set.contains(String.valueOf(value));
    }

    public final void addValue(AnalyticsEvent event, String key, Object value) {
        String fullKey = buildKey(event, key);
        Set<String> set = sets.get(fullKey);
        if (set == null) {
            set = new HashSet<String>();
        }
        set.add(String.valueOf(value));
        // The size is 1 only for a new set or for a one-element set given its own value again; the
        // second case re-puts the same object, so the map holds every non-empty set. Listeners are
        // notified even when the value was already present.
        if (set.size() == 1) {
            sets.put(fullKey, set);
        }
        notifyListeners();
    }

    public final Long getLongForKey(AnalyticsEvent analyticsEvent) {
        return getLong(analyticsEvent.getKey());
    }

    public final Long getLong(String key) {
        return longValues.containsKey(key) ? Long.valueOf(longValues.get(key)) : Long.valueOf(0);
    }

    public final Object getProperty(String key) {
        return properties.get(key);
    }

    /**
     * Stores the caller's map object, not a copy.
     */
    public final void putMap(AnalyticsEvent key, Map<String, String> map) {
        maps.put(key.getKey(), map);
        notifyListeners();
    }

    /**
     * Returns the stored map itself, so edits to it change the store without notifying listeners.
     * A missing key gets a new empty map that is not stored.
     */
    public final Map<String, String> getMap(AnalyticsEvent analyticsEvent) {
        Map<String, String> result = maps.get(analyticsEvent.getKey());
        return result == null ? new HashMap<String, String>() : result;
    }

    public interface ChangeListener {
        public void onChanged(EventStore store);
    }
}
