/*
 * Creates named conditional events that, once the base send accepts them, stamp the current time
 * and increment the event's counter. They also save the built parameters in the store for later
 * lookups and log them to the tracker.
 */
package unnamed;

public final class EventFactory {
    public static ConditionalEvent createEvent(final String name) {
        return new ConditionalEvent(name) {
            @Override
            public boolean send(EventStore eventStore, EventTracker tracker) {
                if (!super.send(eventStore, tracker)) {
                    return false;
                }
                eventStore.putLong(this, System.currentTimeMillis());
                eventStore.increment(this);
                eventStore.putMap(this, buildParams(eventStore));

                // Parameters are built again for logging, so function properties are evaluated a
                // second time, after the store updates above.
                tracker.logMessageWithParams(name, buildParams(eventStore));
                return true;
            }
        };
    }
}
