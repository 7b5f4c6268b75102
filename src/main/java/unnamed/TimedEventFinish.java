/*
 * Ends a timed state by adding the time since its recorded start to a running total kept under
 * this finish event, and counting the finish.
 */
package unnamed;

public final class TimedEventFinish extends SimpleEvent {
    final TimedEvent timedEvent;

    public TimedEventFinish(TimedEvent timedEvent, String finishEvent) {
        super(finishEvent);
        this.timedEvent = timedEvent;
    }

    @Override
    public final boolean checkConditions(EventStore eventStore) {
        if (!super.checkConditions(eventStore)) {
            return false;
        }
        long millis = eventStore.getLongForKey(this);
        long now = System.currentTimeMillis();
        final String timeKey = timedEvent.getTimeKey();
        final Object startTime = eventStore.getProperty(timeKey);
        // Without a recorded start, nothing is added or counted and the event reports failure.
        if (startTime == null) {
            return false;
        }
        long foregroundStartTime = (Long) startTime;
        long timeSpentInState = now - foregroundStartTime;
        // For example, 5000 ms stored and a start 2000 ms ago store 7000.
        millis += timeSpentInState;
        eventStore.increment(this);
        eventStore.putLong(this, millis);
        eventStore.putMap(this, buildProperties(eventStore));
        return true;
    }
}
