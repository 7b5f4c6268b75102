package com.dradario.tiles.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.app.Dialog;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import unnamed.Analyst;
import unnamed.MenuScreen;

/** The program as the host starts it: TilesApplication, AndroidLauncher, the game in its window. */
@RunWith(AndroidHost.Host.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
public class StartTest {
    private GameDriver game;

    @After
    public void tearDown() {
        if (game != null) game.stop();
    }

    @Test
    public void leavesTheSplashForTheMenuOnceTheConfigIsIn() throws Exception {
        game = GameDriver.start(MenuScreen.class);
        assertTrue(game.screen(Object.class) instanceof MenuScreen);
    }

    @Test
    public void theFirstSessionsDailyReminderIsPostedFromItsAlarmInTheBackground() throws Exception {
        game = GameDriver.start(MenuScreen.class);
        AndroidLauncher launcher = game.launcher;
        ShadowAlarmManager alarms = shadowOf((AlarmManager) launcher.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm daily = alarms.peekNextScheduledAlarm();
        assertNotNull(daily);
        assertEquals(86400000L, daily.interval);

        game.controller.pause().stop();
        alarms.fireAlarm(daily);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) launcher.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(16654));
    }

    @Test
    public void theMenusRateUsImageOpensTheRatePopup() throws Exception {
        // The tutorial's dark cover stays off the menu.
        RuntimeEnvironment.getApplication().getSharedPreferences("piano_tiles", Context.MODE_PRIVATE).edit()
                .putString("TUTORIAL_TARGET_KEY ", "TURNED_OFF").commit();
        game = GameDriver.start(MenuScreen.class);
        Field field = MenuScreen.class.getDeclaredField("rateUsImage");
        field.setAccessible(true);
        GameDriver.tap((Actor) field.get(game.screen(MenuScreen.class)));
        long end = System.currentTimeMillis() + 10000;
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) GameDriver.turn();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
    }
}
