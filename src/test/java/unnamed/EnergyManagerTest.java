/*
 * Exercises EnergyManager against this test's application. It spends and gains hearts, fires the
 * restore alarm Robolectric recorded, and checks the stored count and the restore timestamp. setUp
 * clears the manager's static instance, installs a fresh Gdx.app, and stores a restore time of 600
 * in the "piano_tiles" prefs. A fresh profile starts at three hearts: four spends reach zero after
 * three heard changes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.dradario.tiles.android.AndroidHost;
import com.dradario.tiles.ui.actor.bar.EnergyBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;

@RunWith(AndroidHost.Host.class)
public class EnergyManagerTest {
    private Context context;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // EnergyManager keeps the first application it is given; each test has a new one.
        Field instance = EnergyManager.class.getDeclaredField("instance");
        // Nulling the static instance makes getInstance below keep this test's context rather than
        // an earlier test's application.
        instance.setAccessible(true);
        instance.set(null, null);
        GdxPrefsHost.install();
        context = RuntimeEnvironment.getApplication();
        // The manager reads RESTORE_ONE_ENERGY_TIME from these prefs. The 600 written here is what
        // the alarm assertions expect as seconds ahead.
        prefs = context.getSharedPreferences("piano_tiles", 0);
        prefs.edit().putLong("RESTORE_ONE_ENERGY_TIME", 600).commit();
    }

    @After
    public void tearDown() {
        // TilesApplication allows one Analyst a process; the next test's application makes its own.
        Analyst.instance = null;
    }

    @Test
    public void spentThenRestoredByTheClockThenRefilled() {
        EnergyManager energy = EnergyManager.getInstance(context);
        energy.onEnergySpent(1);
        energy.onEnergySpent(1);
        // Three hearts minus two spends leaves one.
        assertEquals(1, EnergyManager.getEnergy(context));

        // The first spend set the restore alarm 600 s ahead; when it goes off, the broadcast
        // reaches LocalNotificationReceiver, which adds one.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The trigger time minus now, in seconds, must be 600 within 5 s, allowing for the time
        // between scheduling and this line.
        assertEquals(600, (alarm.triggerAtTime - System.currentTimeMillis()) / 1000.0, 5);
        alarms.fireAlarm(alarm);
        // Firing only queues the broadcast, and idling the main looper delivers it so the count
        // can rise.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, EnergyManager.getEnergy(context));

        // A level's energy controller commits the missing hearts.
        new LockedEnergyController(energy).onCommit();
        // onCommit refills to the maximum of three and removes HEART_DECREASED_TIME, so no restore
        // stays pending.
        assertEquals(3, EnergyManager.getEnergy(context));
        assertFalse(prefs.contains("HEART_DECREASED_TIME"));
    }

    @Test
    public void spendAfterRestartKeepsThePendingRestoreCountdown() {
        // Stored by an earlier run: one heart spent 300 s ago, its restore still pending.
        long decreased = System.currentTimeMillis() - 300_000;
        // This stored state stands for a heart spent 300 s before this run: two hearts and a
        // decrease timestamp.
        prefs.edit().putInt("ENERGY", 2).putLong("HEART_DECREASED_TIME", decreased).commit();
        EnergyManager energy = EnergyManager.getInstance(context);
        energy.onEnergySpent(1);
        assertEquals(1, EnergyManager.getEnergy(context));
        // Spending again keeps the stored timestamp instead of restarting the countdown at now.
        assertEquals(decreased, energy.getHeartDecreasedTime());
    }

    @Test
    public void spendingStopsAtZeroAndGainsStopAtThree() {
        EnergyManager energy = EnergyManager.getInstance(context);
        // A one-element array lets the anonymous listener count calls.
        final int[] heard = {0};
        energy.setStateListener(new Callback2<Integer>() {
            @Override
            public void handle(Integer event) {
                heard[0]++;
            }
        });
        for (int i = 0; i < 4; i++) {
            energy.onEnergySpent(1);
        }
        assertEquals(0, EnergyManager.getEnergy(context));
        // Only three changes are heard. The fourth spend at zero neither lowers the count nor
        // notifies.
        assertEquals(3, heard[0]);
        energy.onEnergyChanged(5);
        // Gaining 5 from zero stops at three.
        assertEquals(3, EnergyManager.getEnergy(context));
    }

    @Test
    public void jukeboxMissesEmptyTheBarWithoutSpendingStoredEnergy() {
        ResetEnergyController jukebox = new ResetEnergyController(EnergyManager.getInstance(context));
        // Holds the last state array the controller reports, so the assertion can count its filled
        // slots.
        final EnergyBar.EnergyState[][] shown = new EnergyBar.EnergyState[1][];
        jukebox.stateListener = new Callback2<EnergyBar.EnergyState[]>() {
            @Override
            public void handle(EnergyBar.EnergyState[] event) {
                shown[0] = event;
            }
        };
        jukebox.onReset();
        // Two resets leave one filled slot on the bar while stored energy stays at three. onCommit
        // then fills all three slots again.
        jukebox.onReset();
        assertEquals(1, EnergyStateController.countFilled(shown[0]));
        assertEquals(3, EnergyManager.getEnergy(context));
        jukebox.onCommit();
        assertEquals(3, EnergyStateController.countFilled(jukebox.getEnergyStates(0)));
    }
}
