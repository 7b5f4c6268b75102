/*
 * Starts a timed state by writing the current time into the store's properties under the timed
 * event's time key, where TimedEventFinish and TutorialTimeProvider read it. It saves its property
 * map but does not increment a counter.
 */
package unnamed;

public final class TimedEventStart extends SimpleEvent {
    final TimedEvent timedEvent;

    public TimedEventStart(TimedEvent timedEvent, String startEvent) {
        super(startEvent);
        this.timedEvent = timedEvent;
    }

    @Override
    public final boolean checkConditions(EventStore eventStore) {
        if (!super.checkConditions(eventStore)) {
            return false;
        }
        final String timeKey = timedEvent.getTimeKey();
        Long now = System.currentTimeMillis();
        // Each start replaces the previous value, so only the latest start is measured from.
        eventStore.properties.put(timeKey, now);
        eventStore.putMap(this, buildProperties(eventStore));
        return true;
    }
}
