/*
 * Schedules a daily notification through NotificationScheduler, fires the alarm it set through
 * Robolectric's alarm manager shadow, and idles the main looper so that the receiver runs. The
 * first test does this once with an activity in front, expecting nothing to be posted, and again
 * after the activity is paused and stopped, expecting the daily title, text and small icon. The
 * second calls LocalNotificationReceiver directly with an unhandled type and expects no
 * notification.
 */
package com.dradario.tiles.android.local_notifications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.dradario.tiles.android.AndroidHost;
import com.dradario.tiles.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import unnamed.Analyst;
import unnamed.DailyNotification;
import unnamed.NotificationScheduler;

@RunWith(AndroidHost.Host.class)
public class LocalNotificationReceiverTest {

    private static void deliverDailyAlarm(Context context) {
        // 86400 seconds is one day.
        new NotificationScheduler(context).schedule(new DailyNotification(86400));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // Fires the next scheduled alarm, then idles the main looper so that the delivery reaches
        // the receiver.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // TilesApplication allows one Analyst a process; the next test's application makes its own.
        Analyst.instance = null;
    }

    @Test
    public void dailyAlarmPostsItsNotificationOnlyWhileInBackground() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // A plain Activity that is set up and resumed puts the program in the foreground for the
        // first delivery.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        deliverDailyAlarm(context);
        assertEquals(0, shadowOf(notifications).size());

        // With the activity paused and stopped, none is in front, so the second delivery must
        // post.
        activity.pause().stop();
        deliverDailyAlarm(context);
        Notification posted = shadowOf(notifications).getNotification(16654);
        assertEquals(context.getString(R.string.notification_title), posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(context.getString(R.string.notification_text_daily), posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.ic_notification, posted.getSmallIcon().getResId());
    }

    @Test
    public void unknownTypePostsNothing() {
        Context context = RuntimeEnvironment.getApplication();
        // Calls the receiver directly with WEEKLY as the type extra; the test expects nothing to
        // be posted.
        new LocalNotificationReceiver().onReceive(context, new android.content.Intent("android.media.action.DISPLAY_NOTIFICATION").putExtra("NOTIFICATION_TYPE_KEY", "WEEKLY"));
        assertEquals(0, shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }
}
