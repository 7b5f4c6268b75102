/*
 * Tests the analytics pipeline as the application wires it. start() rebuilds the Analyst with
 * Flurry, local and debug services, makes a new AnalyticsManager over RepositoryPrefs, and tracks
 * a first start and a session, as one process launch would. The private helpers replay what other
 * classes send: foreground start and finish, star counts and the revive dismiss. tracked() reads
 * the Flurry log lines back by event name. Each test drives events through AnalyticsEvents and
 * checks the properties on the logged lines, the counts in the manager's store, and, after a
 * second start(), what the store has kept from the prefs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.dradario.tiles.router.TilesRouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        start();
    }

    /** The analytics part of TilesApplication.onCreate; called again, it is a new process. */
    private AnalyticsManager start() {
        // Clearing the singleton makes getInstance build a new manager, so each start() begins
        // from whatever RepositoryPrefs holds rather than from the previous manager's memory.
        AnalyticsManager.instance = null;
        Analyst.instance = new AnalystImpl(new Analyst()
                .addService(new FlurryAnalyticsService(context, "flurry"))
                .addService(new LocalAnalyticsService(context))
                .addService(new DebugLogger()));
        Analyst.instance.setDebugMode(false);
        // The manager's store is loaded through RepositoryPrefs, which is what lets
        // storeSurvivesRestart see the first run's values after a second start().
        AnalyticsManager analytics = AnalyticsManager.getInstance(Analyst.get(), new RepositoryPrefs(context));
        // Both calls run on every start(), so a second start() in one test leaves the session
        // count at 2, as asserted at the end of storeSurvivesRestart.
        AnalyticsEvents.trackFirstStart();
        AnalyticsEvents.trackSession();
        return analytics;
    }

    /** TilesApplication's onActivityResumed and onActivityPaused. */
    private static void resume() {
        // resume and pause build the foreground event the same way, so the start and the finish
        // pair up under one name and one time key.
        TimedEvent foregroundEvent = AnalyticsEvents.createForegroundEvent();
        new TimedEventStart(foregroundEvent, foregroundEvent.name).sendTo(AnalyticsEvents.getAnalytics());
    }

    private static void pause() {
        TimedEvent foregroundEvent = AnalyticsEvents.createForegroundEvent();
        new TimedEventFinish(foregroundEvent, foregroundEvent.name).sendTo(AnalyticsEvents.getAnalytics());
    }

    /**
     * Keeps only the Flurry messages that begin with the event name and a space, in log order, so
     * "tutorial" does not also pick up events whose names merely start with "tutorial".
     */
    private static List<String> tracked(String prefix) {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Flurry")) {
            if (item.msg.startsWith(prefix + " ")) {
                events.add(item.msg);
            }
        }
        return events;
    }

    /** As TileGridController reports a new star count at a level. */
    private static void stars(int level, int stars) {
        // Two reports per call: the star_last_level event carries the raw value, and the
        // star-at-level event carries it as its "stars" check. In the last assertions of
        // userExcitedNeedsThreeStarsOnEnoughLevelsAfterTheFirst, level 1 is reported with 2, 3 and
        // 3 stars yet counts 2, so a repeat of the same value is not counted.
        TimedEventFactory.createTimedEvent("star_last_level").addProperty("value", stars).sendTo(AnalyticsEvents.getAnalytics());
        SimpleEvent properties = AnalyticsEvents.createStarAtLevelEvent(level);
        properties.checks.put("stars", stars);
        properties.sendTo(AnalyticsEvents.getAnalytics());
    }

    @Test
    public void trackedEventCarriesPropertiesComputedFromTheStore() {
        // The two earlier calls fill the store, so energy_lost is logged with level_number=7 and
        // stars=2. On a fresh store it also has occurrence=1, session=1 and day=0, and it reaches
        // the local service once.
        AnalyticsEvents.trackTrackLevel(7);
        AnalyticsEvents.trackStarsAtCurrentLevel(2);
        AnalyticsEvents.trackEnergyLost("miss");

        List<String> events = tracked("energy_lost");
        assertEquals(1, events.size());
        for (String property : new String[]{"reason=miss", "level_number=7", "stars=2", "occurrence=1", "session=1", "day=0"}) {
            assertTrue(events.get(0), events.get(0).contains(property));
        }
        assertEquals(1, ShadowLog.getLogsForTag("LocalAnalytics").size());
    }

    @Test
    public void repeatedTutorialStepIsTrackedOnce() {
        resume();
        // The second splash_screen is dropped. map_screen then carries occurrence=2, counting
        // tutorial events tracked, not events of its own name.
        AnalyticsEvents.trackTutorialEvent("splash_screen");
        AnalyticsEvents.trackTutorialEvent("splash_screen");
        AnalyticsEvents.trackTutorialEvent("map_screen");

        List<String> events = tracked("tutorial");
        assertEquals(2, events.size());
        assertTrue(events.get(0).contains("event=splash_screen"));
        assertTrue(events.get(1).contains("event=map_screen"));
        assertTrue(events.get(1).contains("occurrence=2"));
    }

    @Test
    public void storeSurvivesRestart() throws InterruptedException {
        resume();
        AnalyticsEvents.trackTutorialEvent("splash_screen");
        AnalyticsManager first = AnalyticsManager.instance;
        long firstStart = first.store.getLongForKey(AnalyticsEvents.createFirstStartEvent());
        String saved;
        // The store is serialized under its own lock, giving the text that the save is expected to
        // write.
        synchronized (first.store) {
            saved = new EventSerializer().serialize(first.store);
        }
        // Polls up to 500 times at 10 ms, about 5 s in all, until the prefs hold that same text,
        // so the second start() reads the saved store rather than an older one.
        for (int i = 0; i < 500 && !saved.equals(new RepositoryPrefs(context).getId()); i++) {
            Thread.sleep(10);
        }

        // The log is not cleared, so the first run's splash_screen line stays. The repeated
        // splash_screen after the restart is not logged again, which leaves 2 lines, and
        // map_screen shows session=2.
        AnalyticsManager second = start();
        resume();
        AnalyticsEvents.trackTutorialEvent("splash_screen");
        AnalyticsEvents.trackTutorialEvent("map_screen");

        assertNotSame(first, second);
        assertEquals(firstStart, (long) second.store.getLongForKey(AnalyticsEvents.createFirstStartEvent()));
        assertEquals(2L, (long) second.store.getCount(TimedEventFactory.createTimedEvent("session")));
        List<String> events = tracked("tutorial");
        assertEquals(2, events.size());
        assertTrue(events.get(1).contains("event=map_screen"));
        assertTrue(events.get(1).contains("session=2"));
    }

    @Test
    public void foregroundTimeAddsUpUnderTheNameTheTutorialReads() {
        resume();
        String startKey = AnalyticsEvents.createForegroundEvent().getTimeKey();
        // Moving the stored foreground start back by 5000 ms makes the next pause add at least 5 s
        // of foreground time, which the tutorial event then reports as time=5.
        AnalyticsEvents.getAnalytics().store.properties.put(startKey, System.currentTimeMillis() - 5000);
        pause();
        resume();
        AnalyticsEvents.trackTutorialEvent("journey_tap");

        assertTrue(AnalyticsEvents.getAnalytics().store.getLongForKey(AnalyticsEvents.createForegroundEvent()) >= 5000);
        assertTrue(tracked("tutorial").get(0).contains("time=5"));
    }

    @Test
    public void shopEventCarriesTheRouteThatLedThere() {
        // The store click is recorded as the route source, so the shop_screen event logged
        // afterwards carries source=main_screen_shop_button.
        new AnalyticsEvents.RouteSourceTracker().onAction(TilesRouter.Action.MENU_STORE_CLICKED);
        AnalyticsEvents.trackShopScreenTrack();
        AnalyticsEvents.trackShopScreen();

        assertTrue(tracked("shop_screen").get(0).contains("source=main_screen_shop_button"));
    }

    @Test
    public void userExcitedNeedsThreeStarsOnEnoughLevelsAfterTheFirst() {
        // Three stars on level 0 and on level 1 do not reach a threshold of 2. After level 2 also
        // has three stars, user_excited is logged once, and energy_got reports max_level_number=2.
        stars(0, 3);
        stars(1, 2);
        stars(1, 3);
        stars(1, 3);
        EventFactory.createEvent("user_excited").addCondition(new AnalyticsEvents.StarsThresholdCondition(2)).sendTo(AnalyticsEvents.getAnalytics());
        assertEquals(0, tracked("user_excited").size());

        stars(2, 3);
        EventFactory.createEvent("user_excited").addCondition(new AnalyticsEvents.StarsThresholdCondition(2)).sendTo(AnalyticsEvents.getAnalytics());
        AnalyticsEvents.trackEnergyGot();

        assertEquals(1, tracked("user_excited").size());
        assertEquals(2L, (long) AnalyticsEvents.getAnalytics().store.getCount(AnalyticsEvents.createStarAtLevelEvent(1)));
        assertTrue(tracked("energy_got").get(0).contains("max_level_number=2"));
    }

    /** GameController's revive dismiss: the last level's stars as a tutorial step. */
    private static void dismissRevive() {
        // Logged as a tutorial event only while the last level's stars are below three. The event
        // name comes from the provider.
        ConditionalEvent dismissEvent = AnalyticsEvents.createTutorialEvent()
                .addCondition(new AnalyticsEvents.LastLevelStarsBelowThreeCondition());
        dismissEvent.computedValues.put("event", new AnalyticsEvents.LastLevelStarsNameProvider());
        dismissEvent.sendTo(AnalyticsEvents.getAnalytics());
    }

    @Test
    public void reviveDismissTrackedOncePerStarCountBelowThree() {
        resume();
        // Two stars give one "2_star" line. The second dismiss at the same count is not logged,
        // and after three stars the condition fails.
        stars(4, 2);
        dismissRevive();
        dismissRevive();
        stars(4, 3);
        dismissRevive();

        List<String> events = tracked("tutorial");
        assertEquals(1, events.size());
        assertTrue(events.get(0).contains("event=2_star"));
    }

    @Test
    public void unnamedStarCountIsReportedToTheCrashReporter() {
        // The crash reporter and error handler are set up so that the star provider's complaint
        // reaches the log under the CrashReporter tag.
        CrashReporter.init(context, new CrashReportingKit());
        UnexpectedBehaviourHandler.instance = new UnexpectedBehaviourHandler(new CompositeErrorHandler(new LogHandler()));
        resume();
        // A count of 0 makes the provider report "illegal count of stars" and fall back to its
        // default. The tutorial line is still logged, with event= followed directly by a comma or
        // a closing brace.
        stars(5, 0);
        dismissRevive();

        List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag("CrashReporter");
        assertEquals("illegal count of stars", reports.get(0).throwable.getMessage());
        assertEquals("returning defaultValue : ", reports.get(1).msg);
        assertTrue(tracked("tutorial").get(0).matches(".*event=[,}].*"));
    }
}
