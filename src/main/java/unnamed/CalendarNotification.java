/*
 * Base for local notifications whose trigger time is held in a Calendar, either given directly or
 * computed as now plus a delay; subclasses supply the type. getNotificationTextRes maps a type to
 * its Android string resource.
 */
package unnamed;

import com.dradario.tiles.android.R;
import com.dradario.tiles.local_notifications.ILocalNotification;

import java.util.Calendar;

public abstract class CalendarNotification implements ILocalNotification {
    Calendar calendar;

    CalendarNotification(Calendar calendar) {
        this.calendar = calendar;
    }

    /**
     * The delay counts from construction; for example, 3600 triggers one hour after the object is
     * created.
     */
    CalendarNotification(int delaySeconds) {
        this.calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND, delaySeconds);
    }

    @Override
    public long getTriggerTime() {
        return calendar.getTimeInMillis();
    }

    public static int getNotificationTextRes(NotificationType type) {
        // Types other than DAILY and ENERGY_RESTORED fall through and yield 0.
        int extra = 0;

        switch (type) {
            case DAILY:
                extra = R.string.notification_text_daily;
                break;
            case ENERGY_RESTORED:
                extra = R.string.notification_text_energy_restored;
                break;
        }

        return extra;
    }
}
