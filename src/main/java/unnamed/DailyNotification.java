/*
 * Notification of type DAILY that fires the given number of seconds after it is created.
 */
package unnamed;

public final class DailyNotification extends CalendarNotification {

    public DailyNotification(int delaySeconds) {
        super(delaySeconds);
    }

    @Override
    public final NotificationType getType() {
        return NotificationType.DAILY;
    }
}
