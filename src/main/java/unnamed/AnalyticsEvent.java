package unnamed;

/**
 * An event the EventStore keeps its values under; the key is the event's name.
 */
public interface AnalyticsEvent {
    String getName();

    default String getKey() {
        return getName();
    }
}
