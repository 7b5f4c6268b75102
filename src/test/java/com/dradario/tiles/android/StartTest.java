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
    private ActivityController<AndroidLauncher> controller;

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // TilesApplication allows one Analyst a process; the next test's application sets its own.
        Analyst.instance = null;
    }

    private static void turn() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        Thread.sleep(10);
    }

    /** Runs the task on the game thread, turning the main looper until it is done. */
    private static <T> T onGame(Callable<T> task) throws Exception {
        FutureTask<T> future = new FutureTask<>(task);
        Gdx.app.postRunnable(future);
        while (!future.isDone()) turn();
        return future.get();
    }

    private static void waitUntil(Callable<Boolean> onGameThread) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!onGame(onGameThread)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            turn();
        }
    }

    private AndroidLauncher start() throws Exception {
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        final AndroidLauncher launcher = controller.get();
        waitUntil(() -> launcher.router.getCurrentScreen() instanceof MenuScreen);
        return launcher;
    }

    /** Touches the middle of the actor through the game's input processor, on the game thread. */
    private static void tap(Actor actor) throws Exception {
        onGame(() -> {
            Stage stage = actor.getStage();
            Vector2 point = stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
            Gdx.input.getInputProcessor().touchDown((int) point.x, (int) point.y, 0, 0);
            Gdx.input.getInputProcessor().touchUp((int) point.x, (int) point.y, 0, 0);
            return null;
        });
    }

    @Test
    public void leavesTheSplashForTheMenuOnceTheConfigIsIn() throws Exception {
        AndroidLauncher launcher = start();
        assertTrue(onGame(() -> launcher.router.getScreen() instanceof MenuScreen));
    }

    @Test
    public void theFirstSessionsDailyReminderIsPostedFromItsAlarmInTheBackground() throws Exception {
        AndroidLauncher launcher = start();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) launcher.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm daily = alarms.peekNextScheduledAlarm();
        assertNotNull(daily);
        assertEquals(86400000L, daily.interval);

        controller.pause().stop();
        alarms.fireAlarm(daily);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) launcher.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(16654));
        controller.destroy();
        controller = null;
    }

    @Test
    public void theMenusRateUsImageOpensTheRatePopup() throws Exception {
        // The tutorial's dark cover stays off the menu.
        RuntimeEnvironment.getApplication().getSharedPreferences("piano_tiles", Context.MODE_PRIVATE).edit()
                .putString("TUTORIAL_TARGET_KEY ", "TURNED_OFF").commit();
        AndroidLauncher launcher = start();
        waitUntil(() -> Gdx.input.getInputProcessor() != null);
        Field field = MenuScreen.class.getDeclaredField("rateUsImage");
        field.setAccessible(true);
        Actor rateUs = onGame(() -> (Actor) field.get(launcher.router.getScreen()));
        tap(rateUs);
        long end = System.currentTimeMillis() + 10000;
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) turn();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
    }
}
