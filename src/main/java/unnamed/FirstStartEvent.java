/*
 * Records the app's first start once. When no counter exists yet, it stores the time, sets the
 * counter and saves its properties; ConditionalEvent measures "day" from that time.
 */
package unnamed;

public final class FirstStartEvent extends SimpleEvent {
    public FirstStartEvent(String name) {
        super(name);
    }

    @Override
    public boolean checkConditions(EventStore eventStore) {
        if (!super.checkConditions(eventStore)) {
            return false;
        }
        // Once the counter exists, every later start is ignored.
        if (eventStore.hasCounter(this)) {
            return false;
        }
        eventStore.putLong(this, System.currentTimeMillis());
        eventStore.increment(this);
        eventStore.putMap(this, buildProperties(eventStore));
        return true;
    }
}
