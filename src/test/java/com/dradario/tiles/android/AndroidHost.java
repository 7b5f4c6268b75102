package com.dradario.tiles.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import com.dradario.custoppromos.loader.fastnetworking.OkHttpConfigLoader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import xyz.dradario.config.ConfigServer;

/**
 * The program's start as Android makes it, with Robolectric as Android: TilesApplication, then
 * AndroidLauncher, whose game opens in a window. The config server stand-in serves the bundled
 * config. Runs until the window is closed, or for -Dhost.seconds=N seconds when N is above 0.
 * Left out of the plain test run; the README's start command runs it.
 */
@RunWith(AndroidHost.Host.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
public class AndroidHost {

    /** Starts the config server before Robolectric creates TilesApplication, which loads the config. */
    public static class Host extends RobolectricTestRunner {
        private ConfigServer server;

        public Host(Class<?> testClass) throws InitializationError {
            super(testClass);
            try (InputStream in = Host.class.getClassLoader().getResourceAsStream("data/promos.json")) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                server = ConfigServer.start(body.toString(StandardCharsets.UTF_8), 0);
            } catch (Exception e) {
                throw new InitializationError(e);
            }
            System.setProperty(OkHttpConfigLoader.CONFIG_URL_PROPERTY, server.url());
            if (System.getProperty("http.agent") == null) {
                System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
            }
        }

        @Override
        public void run(RunNotifier notifier) {
            super.run(notifier);
            server.stop();
        }
    }

    @Test
    public void run() throws Exception {
        ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        AndroidLauncher launcher = controller.get();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long seconds = Long.getLong("host.seconds", 0L);
        long end = seconds > 0 ? System.currentTimeMillis() + seconds * 1000 : Long.MAX_VALUE;
        // The alarm managers of the application (receivers, energy) and of the activity.
        Set<ShadowAlarmManager> alarmManagers = new LinkedHashSet<>();
        for (Context context : new Context[] {launcher.getApplication(), launcher}) {
            alarmManagers.add(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)));
        }
        long last = System.currentTimeMillis();
        // Android's clock follows the wall clock, so delayed posts and animations run on time, and
        // each alarm fires when its time comes (a repeating one again after its interval).
        while (!launcher.isFinishing() && System.currentTimeMillis() < end) {
            long now = System.currentTimeMillis();
            looper.idleFor(Duration.ofMillis(now - last));
            last = now;
            for (ShadowAlarmManager alarms : alarmManagers) {
                for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                    if (alarm.triggerAtTime <= now) alarms.fireAlarm(alarm);
                }
            }
            Thread.sleep(10);
        }
        controller.pause().stop().destroy();
        looper.idle();
    }
}
