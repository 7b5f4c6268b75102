/*
 * Creates store-only events that, when their checks pass, save the current time, increment their
 * counter and save the built property map. The providers in AnalyticsEvents read that map back,
 * and computed properties are evaluated at that moment.
 */
package unnamed;

public final class TimedEventFactory {
    public static SimpleEvent createTimedEvent(final String name) {
        return new SimpleEvent(name) {
            @Override
            public boolean checkConditions(EventStore eventStore) {
                if (!super.checkConditions(eventStore)) {
                    return false;
                }
                eventStore.putLong(this, System.currentTimeMillis());
                eventStore.increment(this);
                eventStore.putMap(this, buildProperties(eventStore));
                return true;
            }
        };
    }
}
