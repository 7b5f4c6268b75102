package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import com.dradario.tiles.android.AndroidHost;
import com.dradario.tiles.android.GameDriver;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/** Energy in the running program: the config's restore time reaches GameConfig and sets the alarm. */
@RunWith(AndroidHost.Host.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
public class EnergyAlarmTest {
    private GameDriver game;

    @After
    public void tearDown() {
        if (game != null) game.stop();
    }

    @Test
    public void energyALevelSpendsIsRestoredByTheAlarmAfterTheConfigsTime() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        game = GameDriver.start(MenuScreen.class);
        // The served config's general feature (time_restore_one_energy_point 600) reached GameConfig.
        assertEquals(600, (long) GameDriver.onGame(() -> GameConfig.getInstance().generalFeature.getTimeRestoreOneEnergyPoint()));

        // A miss in a level resets its energy controller, built over the game's energy service.
        PianoTilesGame router = game.screen(MenuScreen.class).getGame();
        GameDriver.onGame(() -> { new LockedEnergyController(router.services.getProgress()).onReset(); return null; });
        assertEquals(2, EnergyManager.getEnergy(context));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm restore = alarms.peekNextScheduledAlarm();
        assertEquals(600, (restore.triggerAtTime - System.currentTimeMillis()) / 1000.0, 5);
        alarms.fireAlarm(restore);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, EnergyManager.getEnergy(context));
    }
}
