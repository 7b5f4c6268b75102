/*
 * Each test starts the whole program through GameDriver under the host runner and follows one path
 * from the menu: leaving the splash, the daily reminder alarm, the rate popup, the daily rewards
 * panel, the exit dialog on back, leaderboards without sign-in, and a return from the background
 * to the store. Some tests first write preference flags so that the tutorial cover and the
 * automatic daily panel do not block the taps. Game objects are read and touched on the game
 * thread through GameDriver.onGame, while dialogs, alarms and notifications are checked through
 * Robolectric shadows after the main looper has been turned. tearDown stops the program, so each
 * test begins with a new application and new singletons.
 */
package com.dradario.tiles.android;

import static com.dradario.tiles.android.GameDriver.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.app.Dialog;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import com.dradario.tiles.currency.stores.CurrencyStore;
import com.dradario.tiles.currency.CurrencyType;
import com.dradario.tiles.util.features.GeneralFeature;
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
import unnamed.DailyRewardsPanel;
import unnamed.GameConfig;
import unnamed.MenuScreen;
import unnamed.PlayerProfile;
import unnamed.RatePopupTest;
import unnamed.StoreScreen;

/** The program as the host starts it: TilesApplication, AndroidLauncher, the game in its window. */
@RunWith(AndroidHost.Host.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
public class StartTest {
    private GameDriver game;

    @After
    public void tearDown() {
        if (game != null) game.stop();
    }

    /**
     * start already waits for a MenuScreen; the screen is read again on the game thread to show
     * that the router stays there.
     */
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
        // The next alarm on the activity's alarm manager must be the daily reminder, repeating
        // every 86400000 ms, which is one day.
        ShadowAlarmManager.ScheduledAlarm daily = alarms.peekNextScheduledAlarm();
        assertNotNull(daily);
        assertEquals(86400000L, daily.interval);

        // Pausing and stopping the activity sends the program to the background, the only state in
        // which the fired alarm is expected to post its notification.
        game.controller.pause().stop();
        alarms.fireAlarm(daily);
        // Idling runs on the main looper the work that the fired alarm queued, so the notification
        // exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) launcher.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(16654));
    }

    /** The tutorial's dark cover stays off the menu. */
    private static void turnTutorialOff() {
        RuntimeEnvironment.getApplication().getSharedPreferences("piano_tiles", Context.MODE_PRIVATE).edit()
                .putString("TUTORIAL_TARGET_KEY ", "TURNED_OFF").commit();
    }

    @Test
    public void theMenusRateUsImageOpensTheRatePopupWhereAFingerOnSmileFourOpensTheStore() throws Exception {
        // With the tutorial cover on, it would lie over the menu and take the tap on the rate
        // image.
        turnTutorialOff();
        // The daily panel, which slides over the rate image, does not open by itself.
        RuntimeEnvironment.getApplication().getSharedPreferences("piano_tiles", Context.MODE_PRIVATE).edit()
                .putBoolean("IS_NEED_TO_SHOW_DAILY_REWARDS_AUTOMATICALLY", false).commit();
        game = GameDriver.start(MenuScreen.class);
        // RatePopupTest's helper prepares the launcher; its STORE constant is the address that the
        // last assertion expects.
        RatePopupTest.installMailAndBrowser(game.launcher);
        // rateUsImage is private to MenuScreen, so it is read by reflection and then tapped at its
        // centre.
        Field field = MenuScreen.class.getDeclaredField("rateUsImage");
        field.setAccessible(true);
        GameDriver.tap((Actor) field.get(game.screen(MenuScreen.class)));
        // The sign-in failure's dialog may be shown too.
        Dialog popup = null;
        // Polls for up to 10 s, turning the looper on each pass, and keeps the shown dialog that
        // contains smile4, so that any other dialog shown at the same time is passed over.
        for (long end = System.currentTimeMillis() + 10000; popup == null && System.currentTimeMillis() < end; GameDriver.turn()) {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.findViewById(R.id.smile4) != null) popup = dialog;
            }
        }
        assertNotNull(popup);
        assertTrue(popup.isShowing());

        // Two seconds of looper time let the bounce finish, so the smile is at its final place
        // before its window location is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the smiles' intro bounce
        View smile = popup.findViewById(R.id.smile4);
        int[] at = new int[2];
        smile.getLocationInWindow(at);
        // A down and then an up at the smile's centre, both dispatched to the popup's decor view,
        // make one finger tap; each event uses the current uptime as its down and event time.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            popup.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                    at[0] + smile.getWidth() / 2f, at[1] + smile.getHeight() / 2f, 0));
        }
        // A further second lets the dismissal and the activity start run before the test checks
        // that the popup has closed and that the started activity carries the store address.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(popup.isShowing());
        assertEquals(RatePopupTest.STORE, shadowOf(game.launcher).getNextStartedActivity().getDataString());
    }

    @Test
    public void theDailyPanelOnTheMenuGivesTheDaysBonusAsKeys() throws Exception {
        turnTutorialOff();
        game = GameDriver.start(MenuScreen.class);
        MenuScreen menu = game.screen(MenuScreen.class);
        // The one-argument field looks up slidePanel on the menu's runtime class.
        DailyRewardsPanel panel = GameDriver.onGame(() -> (DailyRewardsPanel) field(menu, "slidePanel"));
        assertNotNull(panel);
        CurrencyStore wallet = game.launcher.getCurrencyManager().getCurrencyStore();
        GeneralFeature feature = GameConfig.getInstance().generalFeature;
        int rate = wallet.getExchangeRate();
        // Total worth in soft units; for example, rate 100 with 50 soft and 7 hard gives 50 + 700
        // = 750.
        int value = wallet.getCurrency(CurrencyType.SOFT) + wallet.getCurrency(CurrencyType.HARD) * rate;
        // Day 1 of the streak; the soft coins are then converted into keys, whole multiples of the rate.
        int expected = value + feature.getBaseDailyBonusSoft();

        // The panel has actions while it slides in from below; once none are left it is in place
        // and its button lies under the touch point.
        GameDriver.waitUntil(() -> !panel.hasActions()); // slid in from below the window
        // Two quick taps: the second comes while the panel slides out and gives nothing more.
        GameDriver.onGame(() -> {
            Actor get = (Actor) field(panel, "getButton");
            Vector2 at = get.localToScreenCoordinates(new Vector2(get.getWidth() / 2, get.getHeight() / 2));
            for (int i = 0; i < 2; i++) {
                Gdx.input.getInputProcessor().touchDown((int) at.x, (int) at.y, 0, 0);
                Gdx.input.getInputProcessor().touchUp((int) at.x, (int) at.y, 0, 0);
            }
            return null;
        });
        // Claiming day 1 moves the stored streak on to 2, and the second tap must not move it
        // further.
        assertEquals(2, new PlayerProfile().getDaysInARow());
        // Done once soft is below the rate, leaving no whole multiple unconverted, and the worth
        // equals the old worth plus the bonus; for example, 750 + 100 at rate 100 ends as 50 soft
        // and 8 hard.
        GameDriver.waitUntil(() -> wallet.getCurrency(CurrencyType.SOFT) < rate
                && wallet.getCurrency(CurrencyType.SOFT) + wallet.getCurrency(CurrencyType.HARD) * rate == expected);
        assertTrue(panel.claimed);
        // A rewardGroup with no parent has been taken off the menu after the claim.
        assertEquals(null, GameDriver.onGame(() -> ((Actor) field(menu, "rewardGroup")).getParent()));
    }

    @Test
    public void backOnTheMenuAsksBeforeLeavingAndOkEndsTheProgram() throws Exception {
        game = GameDriver.start(MenuScreen.class);
        // BACK goes to the game's input processor on the game thread, the way a press of the
        // device key reaches it.
        GameDriver.onGame(() -> Gdx.input.getInputProcessor().keyDown(Input.Keys.BACK));
        // The sign-in failure's dialog may be shown too.
        String question = game.launcher.getString(R.string.exit_dialog_title);
        AlertDialog exit = null;
        for (long end = System.currentTimeMillis() + 10000; exit == null && System.currentTimeMillis() < end; GameDriver.turn()) {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof AlertDialog && question.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) exit = (AlertDialog) dialog;
            }
        }
        assertNotNull(exit);
        assertTrue(exit.isShowing());
        // The dialog only asks, so the activity must not be finishing yet.
        assertTrue(!game.launcher.isFinishing());

        // After the positive click, the test turns the looper for up to 10 s until the launcher
        // reports that it is finishing.
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        for (long end = System.currentTimeMillis() + 10000; !game.launcher.isFinishing() && System.currentTimeMillis() < end; ) GameDriver.turn();
        assertTrue(game.launcher.isFinishing());
    }

    @Test
    public void leaderboardsNeedASignedInPlayer() throws Exception {
        turnTutorialOff();
        game = GameDriver.start(MenuScreen.class);
        MenuScreen menu = game.screen(MenuScreen.class);
        List<?> buttons = GameDriver.onGame(() -> (List<?>) field(menu, "menuButtons"));
        // The button at index 3 of menuButtons is tapped and reportScores is called directly as
        // well; with no player signed in, neither may start an activity, and the menu stays.
        GameDriver.tap((Actor) buttons.get(3));
        GameDriver.onGame(() -> {
            new PlayerProfile().reportScores(game.launcher);
            return null;
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(game.launcher).getNextStartedActivity());
        assertTrue(game.screen(Object.class) instanceof MenuScreen);
    }

    @Test
    public void theMenuComesBackFromTheBackgroundAndItsButtonsOpenTheirScreensAndTheStoreAnswersBackAfterIt() throws Exception {
        turnTutorialOff();
        RuntimeEnvironment.getApplication().getSharedPreferences("piano_tiles", Context.MODE_PRIVATE).edit()
                .putBoolean("IS_NEED_TO_SHOW_DAILY_REWARDS_AUTOMATICALLY", false).commit();
        game = GameDriver.start(MenuScreen.class);
        MenuScreen menu = game.screen(MenuScreen.class);
        // Pause and resume act as a trip to the background and back; taps wait until the menu's
        // stage takes input again.
        game.controller.pause().resume();
        GameDriver.waitUntil(() -> menu.getStage() != null && Gdx.input.getInputProcessor() == menu.getStage());
        // The button at index 2 is fetched on the game thread and tapped, and the store screen
        // must follow.
        GameDriver.tap(GameDriver.onGame(() -> (Actor) ((List<?>) field(menu, "menuButtons")).get(2)));
        game.waitForScreen(StoreScreen.class);
        StoreScreen store = game.screen(StoreScreen.class);
        GameDriver.waitUntil(() -> Gdx.input.getInputProcessor() == store.getStage());
        // A second trip to the background, this time while the store is shown, after which BACK
        // must still lead back to the menu.
        game.controller.pause().resume();
        GameDriver.waitUntil(() -> Gdx.input.getInputProcessor() == store.getStage());
        GameDriver.onGame(() -> Gdx.input.getInputProcessor().keyDown(Input.Keys.BACK));
        game.waitForScreen(MenuScreen.class);
    }
}
