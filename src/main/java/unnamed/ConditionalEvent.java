/*
 * Models an event that reaches the tracker only when every condition passes and its dynamic values
 * are not all already recorded. send checks conditions, turns computed values into dynamic
 * properties, rejects a combination the store has fully seen, and records new values. It then
 * enriches the fixed properties with store counters and saved maps. buildParams later turns
 * everything into strings and evaluates function properties at that time. The base send neither
 * logs nor persists; the subclass from EventFactory does that after a success. An instance keeps
 * what send added, so reusing it carries old values forward.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static unnamed.AnalyticsEvents.createFirstStartEvent;
import static unnamed.TimedEventFactory.createTimedEvent;

public class ConditionalEvent implements AnalyticsEvent {
    private Map<String, Object> fixedProperties = new HashMap<>();
    /**
     * Values that take part in the uniqueness check in send and are recorded in the store when the
     * event is accepted.
     */
    private Map<String, Object> dynamicProperties = new HashMap<>();
    private Map<String, String> timestampKeys = new HashMap<>();
    /**
     * Providers evaluated in buildParams, after send, so they see the store as it is at build
     * time.
     */
    private Map<String, Predicate<EventStore, ? extends Object>> functionProperties = new HashMap<>();
    /**
     * Evaluated at the start of send and copied into dynamicProperties, so they also join the
     * uniqueness check.
     */
    public Map<String, Predicate<EventStore, ? extends Object>> computedValues = new HashMap<>();
    /**
     * Each returns a saved event map whose entries are merged into fixedProperties; being a set,
     * the merge order is unspecified.
     */
    private Set<Predicate<EventStore, Map<String, String>>> mapProviders = new HashSet<>();
    private List<Predicate<EventStore, Boolean>> conditions = new ArrayList<>();
    protected final String name;

    public ConditionalEvent(String name) {
        this.name = name;
    }

    public boolean send(EventStore eventStore, EventTracker tracker) {
        // Stops at the first failing condition, so later conditions are not evaluated.
        boolean metConditions = true;
        for (Predicate<EventStore, Boolean> condition : conditions) {
            if (!condition.evaluate(eventStore)) {
                metConditions = false;
                break;
            }
        }

        if (!metConditions) {
            return false;
        }

        for (Map.Entry<String, Predicate<EventStore, ? extends Object>> valueGetter : computedValues.entrySet()) {
            Object value = valueGetter.getValue().evaluate(eventStore);
            dynamicProperties.put(valueGetter.getKey(), value);
        }

        // With no dynamic properties this stays false, so such events are never rejected as
        // duplicates. It stays true only if the store holds every pair: {"event"="step_1"} already
        // recorded is rejected, but one new value lets the event through.
        boolean containsValueCombination = !dynamicProperties.isEmpty();

        for (Map.Entry<String, Object> entry : dynamicProperties.entrySet()) {
            boolean containsValue = eventStore.containsValue(this, entry.getKey(), entry.getValue());
            containsValueCombination &= containsValue;
        }

        if (containsValueCombination) {
            return false;
        }

        // Records each pair so an identical combination is rejected next time, and keeps it as a
        // fixed property.
        for (Map.Entry<String, Object> entry : dynamicProperties.entrySet()) {
            eventStore.addValue(this, entry.getKey(), entry.getValue());
            fixedProperties.put(entry.getKey(), entry.getValue());
        }

        // Nested maps are merged after the dynamic values, so a nested key with the same name
        // overwrites them.
        for (Predicate<EventStore, Map<String, String>> mapProvider : mapProviders) {
            fixedProperties.putAll(mapProvider.evaluate(eventStore));
        }

        // Adds one because the subclass increments this event's counter only after send returns; 4
        // earlier sends give occurrence 5.
        fixedProperties.put("occurrence", eventStore.getCount(this) + 1);
        fixedProperties.put("session", eventStore.getCount(createTimedEvent("session")));
        fixedProperties.put("purchase_count", eventStore.getCount(createTimedEvent("purchase")));
        final Long now = System.currentTimeMillis();

        Long firstLaunch = eventStore.getLongForKey(createFirstStartEvent());
        long diff = now - firstLaunch;
        // toDays truncates, so 3 days and 5 hours since the first start give day 3.
        long days = TimeUnit.MILLISECONDS.toDays(diff);
        fixedProperties.put("day", days);

        fixedProperties.put("config_version", eventStore.getMap(createTimedEvent("config_received")).get("version"));

        // Registered on every accepted send, so buildParams reports the latest "fundString" saved
        // for currency_changed.
        functionProperties.put("fund", new Predicate<EventStore, Object>() {
            @Override
            public Object evaluate(EventStore value) {
                Map<String, String> changedMap = value.getMap(createTimedEvent("currency_changed"));
                return changedMap.get("fundString");
            }
        });

        return true;
    }

    public final ConditionalEvent addFunctionProperty(String name, Predicate<EventStore, ? extends Object> provider) {
        functionProperties.put(name, provider);
        return this;
    }

    public final ConditionalEvent addCondition(Predicate<EventStore, Boolean> condition) {
        conditions.add(condition);
        return this;
    }

    public final ConditionalEvent addProperty(String name, Object value) {
        fixedProperties.put(name, value);
        return this;
    }

    public final ConditionalEvent addDynamicProperty(String name, Object value) {
        dynamicProperties.put(name, value);
        return this;
    }

    public final ConditionalEvent addNestedEvent(final AnalyticsEvent event) {
        mapProviders.add(new Predicate<EventStore, Map<String, String>>() {
            @Override
            public Map<String, String> evaluate(EventStore value) {
                return value.getMap(event);
            }
        });

        return this;
    }

    /**
     * Later groups overwrite earlier ones on equal keys, in this order: fixed, dynamic,
     * timestamps, then function results. String.valueOf turns null values into "null".
     */
    public final Map<String, String> buildParams(EventStore eventStore) {
        Map<String, String> resultParams = new HashMap<String, String>();
        for (Map.Entry<String, Object> entry : fixedProperties.entrySet()) {
            resultParams.put(entry.getKey(), String.valueOf(entry.getValue()));
        }

        for (Map.Entry<String, Object> entry : dynamicProperties.entrySet()) {
            resultParams.put(entry.getKey(), String.valueOf(entry.getValue()));
        }

        for (Map.Entry<String, String> entry : timestampKeys.entrySet()) {
            Long timestamp = eventStore.getLong(entry.getValue());
            // A zero timestamp is left out.
            if (timestamp != 0) {
                resultParams.put(entry.getKey(), String.valueOf(timestamp));
            }
        }
        for (Map.Entry<String, Predicate<EventStore, ? extends Object>> entry : functionProperties.entrySet()) {
            Object eval = entry.getValue().evaluate(eventStore);
            resultParams.put(entry.getKey(), String.valueOf(eval));
        }

        return resultParams;
    }

    @Override
    public final String getName() {
        return name;
    }

    /**
     * Holds the store's lock for the whole send, so checks, recording and counters of concurrent
     * sends don't interleave. The boolean result is dropped.
     */
    public final void sendTo(AnalyticsManager self) {
        final EventStore eventStore = self.store;
        synchronized (eventStore) {
            send(eventStore, self.tracker);
        }
    }
}
