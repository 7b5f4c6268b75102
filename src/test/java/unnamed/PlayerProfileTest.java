/*
 * Checks PlayerProfile's time-based rules by writing timestamps straight into the piano_tiles
 * preferences it reads. Unlimited energy stays active for an hour from its start. The daily reward
 * is offered again later: at 30 hours the streak advances, and at 50 hours it resets to 1.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.dradario.tiles.android.AndroidHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

@RunWith(AndroidHost.Host.class)
public class PlayerProfileTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Runs before each test, ahead of any PlayerProfile; prefs is the piano_tiles file whose
        // keys the profile reads.
        GdxPrefsHost.install();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("piano_tiles", 0);
    }

    /**
     * Stores now minus the given hours in milliseconds; for example, 30 hours back is now -
     * 108,000,000 ms.
     */
    private void storeHoursAgo(String key, long hours) {
        prefs.edit().putLong(key, System.currentTimeMillis() - TimeUnit.HOURS.toMillis(hours)).commit();
    }

    @After
    public void tearDown() {
        // TilesApplication allows one Analyst a process; the next test's application makes its own.
        Analyst.instance = null;
    }

    @Test
    public void unlimitedEnergyLastsOneHour() {
        PlayerProfile profile = new PlayerProfile();
        assertFalse(profile.isUnlimitedEnergyActive());
        profile.startUnlimitedEnergy();
        assertTrue(profile.isUnlimitedEnergyActive());
        // With the start moved 59 minutes back it is still active; at 61 minutes it is past the
        // hour.
        prefs.edit().putLong("UNLIMITED_ENERGY_START_TIME", System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(59)).commit();
        assertTrue(profile.isUnlimitedEnergyActive());
        prefs.edit().putLong("UNLIMITED_ENERGY_START_TIME", System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(61)).commit();
        assertFalse(profile.isUnlimitedEnergyActive());
    }

    @Test
    public void dailyStreakAdvancesWithinTwoDaysAndBreaksAfter() {
        PlayerProfile profile = new PlayerProfile();
        // Offered until the first reward is taken.
        assertTrue(profile.checkDailyRewards());

        // Taking day 1, as the daily rewards panel does.
        profile.setDaysInARow(profile.getDaysInARow() + 1);
        profile.saveLastDailyRewardTime();
        profile.markDailyRewardsGotFirstTime();
        profile.setNeedToShowDailyRewards(false);
        assertFalse(profile.checkDailyRewards());

        storeHoursAgo("LAST_DAILY_REWARD_TIME", 30);
        assertTrue(profile.checkDailyRewards());
        // Thirty hours after the last reward counts as the next day: the streak goes from 1 to 2,
        // and the panel is not set to show.
        assertEquals(2, profile.getDaysInARow());
        assertFalse(profile.isNeedToShowDailyRewards());

        storeHoursAgo("LAST_DAILY_REWARD_TIME", 50);
        assertTrue(profile.checkDailyRewards());
        // Fifty hours is past the streak window: the streak restarts at 1, and the panel is set to
        // show.
        assertEquals(1, profile.getDaysInARow());
        assertTrue(profile.isNeedToShowDailyRewards());
    }
}
