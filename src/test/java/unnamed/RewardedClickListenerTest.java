/*
 * Clicks a rewarded button that is backed by a stub unlocker and a proxy platform app, and records
 * platform messages, rewards and video requests in fields that the tests assert on. setUp sets a
 * quota of two videos and a one-hour restore time in the game config. Each test reads the
 * remaining quota through a fresh PlayerProfile. The stub unlocker answers synchronously inside
 * setCallback, so each click has finished by the time clicked returns.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.dradario.rewardedvideo.Unlocker;
import com.dradario.tiles.util.features.GeneralFeature;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A rewarded button's click: the video quota, the reward on a finished video and the "no ads"
 * message (platform code 28920) when no video can be shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RewardedClickListenerTest {
    /**
     * Platform message codes passed to handleMessage, in the order they arrived.
     */
    private final List<Integer> messages = new ArrayList<>();
    /**
     * One entry for each call of the button's onRewarded.
     */
    private final List<String> rewards = new ArrayList<>();
    /**
     * Counts setCallback calls, which is the number of video requests the button actually made.
     */
    private int requests;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        Gdx.files = new Lwjgl3Files();
        GdxPrefsHost.install();
        // The host installed by GdxPrefsHost is kept so that the proxy can forward every other
        // Application method to it.
        final com.badlogic.gdx.Application host = Gdx.app;
        // The platform answers messages and runs posted work at once, in place of the game thread.
        Gdx.app = (com.badlogic.gdx.Application) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{com.badlogic.gdx.Application.class, PlatformApp.class}, (proxy, method, args) -> {
                    // Dispatch is by method name alone, so an overload of either name would be
                    // caught here as well.
                    switch (method.getName()) {
                        case "handleMessage": messages.add((Integer) args[0]); return null;
                        case "postRunnable": ((Runnable) args[0]).run(); return null;
                        // Any other method goes to the real host with the same arguments.
                        default: return method.invoke(host, args);
                    }
                });
        GeneralFeature general = new GeneralFeature();
        // Two videos per restore window, so the quota counts down from 2 to 0.
        general.advLimitCount = 2;
        general.advRestoreTime = TimeUnit.HOURS.toSeconds(1);
        GameConfig.getInstance().generalFeature = general;
        // The same preferences file the game writes; the quota test uses it to move the stored
        // restore start back in time.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("piano_tiles", 0);
    }

    /** A button whose unlocker answers each request with the given outcome. */
    private RewardedClickListener button(final boolean adCompletes) {
        Unlocker unlocker = new Unlocker() {
            @Override
            public void setCallback(UnlockCallback callback) {
                // Counted on every request, whatever its outcome, so a click that never reaches
                // the unlocker leaves the count unchanged.
                requests++;
                if (adCompletes) {
                    // A completing ad fires onRewarded and then onStarted, synchronously; the
                    // tests observe how the listener reacts to this pair.
                    callback.onRewarded();
                    callback.onStarted();
                } else {
                    // A failing ad reports only the timeout error, with no other callback.
                    callback.onError(Error.REQUEST_TIMEOUT_REACHED);
                }
            }

            @Override
            public void show() {
            }
        };
        return new RewardedClickListener(unlocker) {
            @Override
            protected void onRewarded(InputEvent event, float x, float y) {
                rewards.add("reward");
            }
        };
    }

    @Test
    public void noAdEndsInNoAdsMessageWithoutReward() {
        button(false).clicked(null, 0, 0);
        assertEquals(1, requests);
        assertEquals(List.of(28920), messages);
        assertTrue(rewards.isEmpty());
        // The failed request used up nothing, so the quota is still at the configured 2.
        assertEquals(2, new PlayerProfile().getRewardedVideoCount());
    }

    @Test
    public void finishedVideoRewardsOnceAndUsesOneFromTheQuota() {
        button(true).clicked(null, 0, 0);
        assertEquals(List.of("reward"), rewards);
        assertTrue(messages.isEmpty());
        assertEquals(1, new PlayerProfile().getRewardedVideoCount());
    }

    @Test
    public void usedUpQuotaAsksForNoVideoAndRefillsAfterTheRestoreTime() {
        RewardedClickListener button = button(true);
        button.clicked(null, 0, 0);
        button.clicked(null, 0, 0);
        assertEquals(0, new PlayerProfile().getRewardedVideoCount());

        // Third click with the quota at 0: no request is made, so requests stays at 2, rewards
        // stays at 2, and the only effect is the message.
        button.clicked(null, 0, 0);
        assertEquals(2, requests);
        assertEquals(List.of(28920), messages);
        assertEquals(2, rewards.size());

        // The countdown runs from the first video used below the limit.
        PlayerProfile profile = new PlayerProfile();
        // Checked before the preference is rewritten, so the countdown must have started within
        // the last minute.
        assertTrue(profile.getRestoreVideoSecondsLeft() > TimeUnit.MINUTES.toSeconds(59));
        // Moving the stored start back 61 minutes puts it past the one-hour restore time, so the
        // same profile reports a video again and the count is back at the limit of 2.
        prefs.edit().putLong("START_RESTORING_REWARDED_VIDEO",
                System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(61)).commit();
        assertTrue(profile.hasRewardedVideo());
        assertEquals(2, profile.getRewardedVideoCount());
    }
}
