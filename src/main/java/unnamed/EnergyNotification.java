package unnamed;

import java.util.Calendar;

public final class EnergyNotification extends CalendarNotification {

    /**
     * Used only by create, which passes an exact wall-clock time.
     */
    private EnergyNotification(Calendar calendar) {
        super(calendar);
    }

    public EnergyNotification(int delaySeconds) {
        super(delaySeconds);
    }

    /**
     * Create new notification for the next 10:00 AM.
     *
     * @param delaySeconds unused
     * @return Energy restored notification
     */
    public static CalendarNotification create(int delaySeconds) {
        Calendar now = Calendar.getInstance();

        // get next notification time and compare if this is OK
        Calendar scriptedCalendar = Calendar.getInstance();
        // Clears the time of day, then sets 10:00:00.000 today in the default time zone.
        scriptedCalendar.set(Calendar.HOUR_OF_DAY, scriptedCalendar.getActualMinimum(Calendar.HOUR_OF_DAY));
        scriptedCalendar.set(Calendar.MINUTE, scriptedCalendar.getActualMinimum(Calendar.MINUTE));
        scriptedCalendar.set(Calendar.SECOND, scriptedCalendar.getActualMinimum(Calendar.SECOND));
        scriptedCalendar.set(Calendar.MILLISECOND, scriptedCalendar.getActualMinimum(Calendar.MILLISECOND));
        // hour of day
        scriptedCalendar.set(Calendar.HOUR_OF_DAY, 10);

        // return next day if scripted calendar in a past
        if (scriptedCalendar.before(now)) {
            // At 11:30 this gives tomorrow 10:00. At 09:00 it keeps today 10:00. At exactly
            // 10:00:00.000 it keeps today.
            scriptedCalendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        return new EnergyNotification(scriptedCalendar);
    }

    @Override
    public final NotificationType getType() {
        return NotificationType.ENERGY_RESTORED;
    }
}
