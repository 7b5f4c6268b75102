/*
 * Schedules local notifications with AlarmManager as broadcasts at each notification's wall-clock
 * trigger time, waking the device. The type's notification id is the request code, and
 * FLAG_CANCEL_CURRENT is used. As a result, scheduling the same type again replaces the pending
 * intent from any earlier call for that type.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dradario.tiles.local_notifications.ILocalNotification;

public final class NotificationScheduler {

    private Context context;

    public NotificationScheduler(Context context) {
        this.context = context;
    }

    public final void schedule(ILocalNotification notification) {
        AlarmManager alarmManager = getAlarmManager();
        PendingIntent operation = createPendingIntent(notification);
        long triggerTime = notification.getTriggerTime();

        // Picks the call by API level: plain set below KitKat, setExact from KitKat up to
        // Marshmallow, and setExactAndAllowWhileIdle from Marshmallow on, so the alarm can fire
        // during Doze.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // don't call setExact() if Android version < 4.4
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, operation);
        } else if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                ) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, operation);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, operation);
        }
    }

    public AlarmManager getAlarmManager() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public PendingIntent createPendingIntent(ILocalNotification notification) {
        int requestCode = notification.getType().notificationId;
        ILocalNotification.NotificationType type = notification.getType();
        Intent intent = new Intent("android.media.action.DISPLAY_NOTIFICATION");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The type name travels as the NOTIFICATION_TYPE_KEY extra, so the broadcast itself tells
        // which notification it is for.
        intent.putExtra("NOTIFICATION_TYPE_KEY", type.name());
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }
}
