/*
 * Turns an alarm broadcast into a status-bar notification, reading the notification type from the
 * NOTIFICATION_TYPE_KEY string extra. For the energy-restored type it first adds one unit through
 * EnergyManager. It then goes on only when energy equals 3 and the local hour is from 10 to 21; at
 * night it schedules a new EnergyNotification built with 10 and stops. Any other non-empty type
 * goes straight to the display step. That step posts a notification that opens AndroidLauncher,
 * and only while the application's started flag is false.
 */
package com.dradario.tiles.android.local_notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.dradario.tiles.android.AndroidLauncher;
import com.dradario.tiles.android.R;
import com.dradario.tiles.android.TilesApplication;
import com.dradario.tiles.local_notifications.ILocalNotification;

import java.util.Calendar;

import unnamed.AnalyticsEvents;
import unnamed.CalendarNotification;
import unnamed.EnergyManager;
import unnamed.EnergyNotification;
import unnamed.NotificationScheduler;

public class LocalNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("EnergyStuff", "onReceive");
        String notificationTypeName = intent.getStringExtra("NOTIFICATION_TYPE_KEY");
        ILocalNotification.NotificationType type =
                ILocalNotification.NotificationType.fromName(notificationTypeName);

        // An EMPTY type ends handling with no energy change and nothing shown.
        if (type == ILocalNotification.NotificationType.EMPTY) {
            return;
        }

        if (type == ILocalNotification.NotificationType.ENERGY_RESTORED){
            // Energy at 3 or more is only logged; below that, one unit is added and the gain is
            // tracked for analytics.
            if (EnergyManager.getEnergy(context) >= 3){
                Log.e("EnergyStuff", "incorrect behavior of alarm manager, receiver should not be fired if energy is full");
            } else {
                AnalyticsEvents.trackEnergySourcePerTime();
                EnergyManager.getInstance(context).onEnergyChanged(1);
            }

            // Only the broadcast that brings energy to exactly 3 goes on to notify; going from 1
            // to 2, for example, returns here.
            if (EnergyManager.getEnergy(context) != 3) {
                return;
            }

            boolean canShowNotification = true;
            //check that notifications aren't set to night time
            int currentTime = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            // Hours 22 to 23 and 0 to 9 count as night: at 9 the flag turns false, at 10 it stays
            // true.
            if (currentTime < 10 || currentTime >= 22) {
                canShowNotification = false;
            }

            Log.d("EnergyStuff", "canShowNotification : " + canShowNotification);

            if (!canShowNotification) {
                //reschedule the notification
                new NotificationScheduler(context).schedule(EnergyNotification.create(10));
                return;
            }
        }

        if (!((TilesApplication) context.getApplicationContext()).started) {
            Log.d("EnergyStuff", "showing notification");
            String title = context.getString(R.string.notification_title);
            String message = context.getString(CalendarNotification.getNotificationTextRes(type));
            // The type's notificationId is both the PendingIntent request code and the
            // notification id, so a later notification of the same type replaces the earlier one.
            int id = type.notificationId;

            PendingIntent pending = PendingIntent
                    .getActivity(context, id, new Intent(context, AndroidLauncher.class), PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification = new NotificationCompat.Builder(context)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentIntent(pending)
                    .setAutoCancel(true)
                    .build();
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
        }
    }
}
