/*
 * Names a timed state whose start time is stored under the name plus "_time", e.g.
 * "foreground_time".
 */
package unnamed;

public final class TimedEvent extends SimpleEvent {
    public TimedEvent(String name) {
        super(name);
    }

    public final String getTimeKey() {
        return name + "_time";
    }
}
