/*
 * Builds and sends the app's analytics events, and supplies the predicates that read earlier
 * events back out of the event store. Tracking methods create either store-only timed events
 * (createTimedEvent), whose property map is saved for later lookups, or conditional events
 * (createEvent), which are logged to the tracker and pull values from those saved maps when their
 * parameters are built. Many reports therefore depend on call order: level_number reflects the
 * last trackTrackLevel, and energy_got carries whatever energy source was stored last. Every send
 * goes through getAnalytics, so AnalyticsManager.instance has to be set before any tracking.
 */
package unnamed;

import android.text.TextUtils;
import com.dradario.tiles.router.TilesRouter;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static unnamed.EventFactory.createEvent;
import static unnamed.TimedEventFactory.createTimedEvent;

/**
 * all events for tracking ux processes
 */
public final class AnalyticsEvents {
    /**
     * Maps each router action to a fixed source label and stores it in the "track_way_to_source"
     * timed event under ROUTING_SOURCE_KEY. RoutingSourceProvider reads it from there for shop
     * events, and any action not listed gets "undefined".
     */
    public static final class RouteSourceTracker implements TilesRouter.ActionListener {
        @Override
        public void onAction(TilesRouter.Action action) {
            String source;
            switch (action) {
                case MENU_STORE_CLICKED:
                    source = "main_screen_shop_button";
                    break;
                case MENU_BANNER_CLICKED:
                    source = "main_banner";
                    break;
                case GAME_START_BONUS_NO_CURRENCY:
                    source = "boost_unlock";
                    break;
                case GAME_RESTORE_ENERGY_NO_CURRENCY:
                    source = "restore_energy";
                    break;
                case GAME_CONTINUE_NO_CURRENCY:
                    source = "game_continue";
                    break;
                case GAME_RESTART_NO_CURRENCY:
                    source = "game_restart";
                    break;
                case GAME_REPLAY_NO_CURRENCY:
                    source = "game_replay";
                    break;
                case JUKEBOX_OPEN_STORE:
                    source = "catalog";
                    break;
                case JUKEBOX_SETTINGS_OPEN_STORE:
                    source = "jukebox_settings";
                    break;
                case TOP_BAR_ON_MENU_CLICKED:
                    source = "sb_menu";
                    break;
                case TOP_BAR_ON_MAP_CLICKED:
                    source = "sb_map";
                    break;
                case TOP_BAR_ON_GAME_CLICKED:
                    source = "sb_game";
                    break;
                case TOP_BAR_ON_COMPLETE_CLICKED:
                    source = "sb_complete";
                    break;
                case TOP_BAR_ON_JUKEBOX_CLICKED:
                    source = "sb_catalog";
                    break;
                case TOP_BAR_ON_JUKEBOX_SETTINGS_CLICKED:
                    source = "sb_jukebox_settings";
                    break;
                default:
                    source = "undefined";
                    break;
            }
            // This store-only event is not logged on its own; it reaches the tracker as the
            // "source" property of shop_screen_track data.
            createTimedEvent("track_way_to_source").addProperty("ROUTING_SOURCE_KEY", source).sendTo(getAnalytics());
        }

        /**
         * Nothing is recorded when an action finishes, so the stored source is left as it is.
         */
        @Override
        public void onActionFinished(TilesRouter.Action action) {
        }
    }

    /**
     * Reports an illegal state when AnalyticsManager has no instance, then still returns the field as it
     * is.
     */
    public static AnalyticsManager getAnalytics() {
        if (AnalyticsManager.instance == null) {
            UnexpectedBehaviourHandler.getInstance().reportIllegalState("AnalyticsManager isn't initiated");
        }
        return AnalyticsManager.instance;
    }

    /**
     * Stores the active boost names as one string in "active_boosts", which ActiveBoostsProvider
     * reads back. A null or empty set stores an empty string; otherwise {"shield", "slow"} becomes
     * "shield, slow", in the set's iteration order.
     */
    public static void trackActiveBoosts(Set<String> boostNames) {
        String activeBoostsString;
        if (boostNames == null || boostNames.isEmpty()) {
            activeBoostsString = "";
        } else {
            activeBoostsString = TextUtils.join(", ", boostNames);
        }
        createTimedEvent("active_boosts").addProperty("value", activeBoostsString).sendTo(getAnalytics());
    }

    /**
     * Stores the multiplier under "koef"; CurrencyMultipliedProvider reads it back and falls back
     * to 1 if it was never tracked.
     */
    public static void trackCurrencyMultiplied(int koef) {
        createTimedEvent("currency_multiplied").addProperty("koef", koef).sendTo(getAnalytics());
    }

    /**
     * Logs energy_lost with a reason and three function properties. These are evaluated only when
     * the parameters are built, after the event is accepted, so they reflect the level index,
     * current stars and active boosts stored before this call.
     */
    public static void trackEnergyLost(String reason) {
        createEvent("energy_lost")
                .addProperty("reason", reason)
                .addFunctionProperty("level_number", new LevelIndexProvider())
                .addFunctionProperty("stars", new Predicate<EventStore, Object>() {
                    // Returns the stars saved by trackStarsAtCurrentLevel, as the string kept in
                    // that saved map.
                    @Override
                    public String evaluate(EventStore value) {
                        SimpleEvent starsAtCurrentLevel = createTimedEvent("stars_at_current");
                        Map<String, String> params = value.getMap(starsAtCurrentLevel);
                        return params.get("stars");
                    }
                })
                .addFunctionProperty("active_boost", new ActiveBoostsProvider())
                .sendTo(getAnalytics());
    }

    /**
     * Returns the LEVEL_INDEX last stored by trackTrackLevel, as a string; level_number and
     * source_level_number use it.
     */
    public static final class LevelIndexProvider implements Predicate<EventStore, Object> {
        @Override
        public Object evaluate(EventStore eventStore) {
            Map<String, String> properties = eventStore.getMap(createTimedEvent("track_level_index"));
            return properties.get("LEVEL_INDEX");
        }
    }

    /**
     * Returns the comma-joined boost list saved by trackActiveBoosts.
     */
    static final class ActiveBoostsProvider implements Predicate<EventStore, String> {
        @Override
        public String evaluate(EventStore eventStore) {
            Map<String, String> map = eventStore.getMap(createTimedEvent("active_boosts"));
            return map.get("value");
        }
    }

    /**
     * Sends a FirstStartEvent, which records the first-start time and counter once; later calls
     * change nothing because the counter already exists.
     */
    public static void trackFirstStart() {
        createFirstStartEvent().sendTo(getAnalytics());
    }

    /**
     * Logs energy_got with the highest reached level and merges in the whole map last saved for
     * energy_source. trackEnergySource or trackEnergySourcePerTime therefore has to run first to
     * attach the right source. EnergyManager calls this on every gain that changes the stored
     * energy.
     */
    public static void trackEnergyGot() {
        createEvent("energy_got")
                .addFunctionProperty("max_level_number", new MaxLevelNumberProvider())
                .addNestedEvent(createTimedEvent("energy_source"))
                .sendTo(getAnalytics());
    }

    /**
     * Marks the energy source as the time-based restore, without a level number.
     */
    public static void trackEnergySourcePerTime() {
        createTimedEvent("energy_source").addProperty("source", "per_time").sendTo(getAnalytics());
    }

    /**
     * The level number is computed when this timed event is accepted, so it captures the level
     * index at this moment, not at the later energy_got.
     */
    public static void trackEnergySource(String source) {
        createTimedEvent("energy_source")
                .addComputedProperty("source_level_number", new LevelIndexProvider())
                .addProperty("source", source)
                .sendTo(getAnalytics());
    }

    /**
     * Stores the current level index that LevelIndexProvider reads for every level_number
     * property.
     */
    public static void trackTrackLevel(int levelNumber) {
        createTimedEvent("track_level_index").addProperty("LEVEL_INDEX", levelNumber).sendTo(getAnalytics());
    }

    /**
     * Each call increments the purchase counter that ConditionalEvent reports as purchase_count.
     */
    public static void trackPurchase() {
        createTimedEvent("purchase").sendTo(getAnalytics());
    }

    /**
     * Each call increments the session counter that ConditionalEvent reports as session.
     */
    public static void trackSession() {
        createTimedEvent("session").sendTo(getAnalytics());
    }

    /**
     * The event text is a dynamic property, so ConditionalEvent drops the send once the store
     * already holds that value for tutorial. For example, a second "step_1" is not logged.
     */
    public static void trackTutorialEvent(String event) {
        createTutorialEvent().addDynamicProperty("event", event).sendTo(getAnalytics());
    }

    // Events for simple counts
    public static SimpleEvent createFirstStartEvent() {
        return new FirstStartEvent("first_start");
    }

    /**
     * One counter per level, e.g. level 4 uses "star_at_level_4". LevelCountProvider and
     * countLevelsWithStars walk these counters upward from level 0.
     */
    public static SimpleEvent createStarAtLevelEvent(int levelNumber) {
        return createTimedEvent("star_at_level_" + levelNumber);
    }

    /**
     * Per-level start counter, read by LevelStartedCountProvider.
     */
    public static SimpleEvent createLevelStartedEvent(int levelNumber) {
        return createTimedEvent("level_started_" + levelNumber);
    }

    /**
     * Tutorial events carry "time", the total foreground seconds computed by TutorialTimeProvider.
     */
    public static ConditionalEvent createTutorialEvent() {
        return createEvent("tutorial").addFunctionProperty("time", new TutorialTimeProvider());
    }

    /**
     * Its time key, "foreground_time", is where TutorialTimeProvider looks up the start of the
     * current foreground run.
     */
    public static TimedEvent createForegroundEvent() {
        return new TimedEvent("foreground");
    }

    /**
     * Gives the index of the last consecutive level with a star counter. Counters for levels 0, 1
     * and 2 give 3 - 1 = 2; with no counters it gives -1.
     */
    public static final class MaxLevelNumberProvider implements Predicate<EventStore, Integer> {
        @Override
        public Integer evaluate(EventStore eventStore) {
            int levelCount = new LevelCountProvider().evaluate(eventStore);
            return levelCount - 1;
        }
    }

    /**
     * Counts consecutive star_at_level counters from level 0 and stops at the first gap, so
     * counters for levels 0, 1 and 3 give 2.
     */
    static final class LevelCountProvider implements Predicate<EventStore, Integer> {
        @Override
        public Integer evaluate(EventStore eventStore) {
            int level = 0;
            while (eventStore.hasCounter(createStarAtLevelEvent(level))) {
                level++;
            }
            return level;
        }
    }

    /**
     * Computes total foreground time in whole seconds: the stored accumulated milliseconds for
     * "foreground", plus the time since the start of a run that is still in progress. For example,
     * 120000 ms stored and a start 30000 ms ago give (30000 + 120000) / 1000 = 150.
     */
    public static final class TutorialTimeProvider implements Predicate<EventStore, Object> {
        @Override
        public Object evaluate(EventStore eventStore) {
            TimedEvent foregroundEvent = createForegroundEvent();
            final long foregroundTime = eventStore.getLongForKey(foregroundEvent);
            final String foregroundTimeKey = foregroundEvent.getTimeKey();
            long now = System.currentTimeMillis();
            // With no start time stored under "foreground_time" the current run counts as 0.
            final Object foregroundStartTime = eventStore.getProperty(foregroundTimeKey);
            long time = foregroundStartTime == null ? 0 : now - (Long) foregroundStartTime;
            // Integer division truncates, so 1999 ms counts as 1 second.
            return (time + foregroundTime) / 1000;
        }
    }

    /**
     * Turns the last level's star count into a label: 1 gives "1_star" and 2 gives "2_star". Any
     * other count is reported as unexpected, and the handler's result for an empty default is
     * returned. Integer.valueOf throws NumberFormatException if the value is missing or not
     * numeric.
     */
    public static final class LastLevelStarsNameProvider implements Predicate<EventStore, Object> {
        @Override
        public Object evaluate(EventStore eventStore) {
            final String CONFIG_LAST_LEVEL_STARS_KEY = "value";
            Map<String, String> lastLevelStars = eventStore.getMap(createTimedEvent("star_last_level"));
            String stars = lastLevelStars.get(CONFIG_LAST_LEVEL_STARS_KEY);
            switch (Integer.valueOf(stars)) {
                case 1:
                    return "1_star";
                case 2:
                    return "2_star";
                default:
                    return UnexpectedBehaviourHandler.getInstance().reportAndReturn("illegal count of stars", "");
            }
        }
    }

    /**
     * Returns the raw star count saved for "star_last_level", as a string.
     */
    static final class LastLevelStarsProvider implements Predicate<EventStore, String> {
        @Override
        public String evaluate(EventStore eventStore) {
            final String CONFIG_LAST_LEVEL_STARS_KEY = "value";
            Map<String, String> lastLevelStars = eventStore.getMap(createTimedEvent("star_last_level"));
            return lastLevelStars.get(CONFIG_LAST_LEVEL_STARS_KEY);
        }
    }

    /**
     * True when the last level scored at most two stars; a missing or non-numeric value makes
     * Integer.valueOf throw.
     */
    public static final class LastLevelStarsBelowThreeCondition implements Predicate<EventStore, Boolean> {
        @Override
        public Boolean evaluate(EventStore value) {
            Map<String, String> lastLevelStars = value.getMap(createTimedEvent("star_last_level"));
            String count = lastLevelStars.get("value");
            return Integer.valueOf(count) <= 2;
        }
    }

    /**
     * Accepts only when the last level got three stars and enough levels have exactly three as
     * their best. With best stars 3, 3, 2, 3 for levels 0 to 3 and a threshold of 2, the count is
     * 3, minus 1 for level 0, giving 2, which passes.
     */
    public static final class StarsThresholdCondition implements Predicate<EventStore, Boolean> {
        private int threshold;

        public StarsThresholdCondition(int threshold) {
            this.threshold = threshold;
        }

        @Override
        public Boolean evaluate(EventStore value) {
            Boolean acceptable = true;
            // Fewer than three stars on the last level rejects at once, without walking the
            // levels.
            if (Integer.parseInt(new LastLevelStarsProvider().evaluate(value)) < 3) {
                acceptable = false;
            } else {
                // three stars on the first level are not counted
                int starsCount = countLevelsWithStars(3).evaluate(value);
                int firstLevelStars = maxStarsAtLevel(0).evaluate(value);
                if (firstLevelStars == 3) {
                    starsCount--;
                }
                if (starsCount < threshold) {
                    acceptable = false;
                }
            }
            return acceptable;
        }
    }

    // Conditions
    public static final class StarsBelowCondition implements Predicate<EventStore, Boolean> {
        private int level;
        private int threshold;

        public StarsBelowCondition(int level, int threshold) {
            this.level = level;
            this.threshold = threshold;
        }

        /**
         * True when the saved "stars" value for the level is below the threshold, or when none is
         * saved. Level 2 with "2" and a threshold of 3 passes; a non-numeric value makes parseInt
         * throw.
         */
        @Override
        public Boolean evaluate(EventStore value) {
            Map<String, String> starLevelMap = value.getMap(createStarAtLevelEvent(level));
            String starsValue = starLevelMap.get("stars");
            return starsValue == null || (Integer.parseInt(starsValue) < threshold);
        }
    }

    public static final class StarAtLevelCondition implements Predicate<EventStore, Boolean> {
        private int level;

        public StarAtLevelCondition(int level) {
            this.level = level;
        }

        /**
         * True as soon as any star_at_level counter exists for this level.
         */
        @Override
        public Boolean evaluate(EventStore value) {
            return value.hasCounter(createStarAtLevelEvent(level));
        }
    }

    /**
     * Counts consecutive levels from 0 whose best star count equals stars exactly; the walk stops
     * at the first level without a star counter.
     */
    public static Predicate<EventStore, Integer> countLevelsWithStars(final int stars) {
        return new Predicate<EventStore, Integer>() {
            @Override
            public Integer evaluate(EventStore value) {
                int count = 0;
                int level = 0;
                int starsAtLevel;
                while (value.hasCounter(createStarAtLevelEvent(level))) {
                    starsAtLevel = maxStarsAtLevel(level).evaluate(value);
                    if (starsAtLevel == stars) {
                        count++;
                    }
                    level++;
                }
                return count;
            }
        };
    }

    /**
     * Returns the highest number in the store's set for this level's "stars" key, so {"1", "3",
     * "2"} gives 3. A missing set gives 0, and a non-numeric entry makes parseInt throw.
     */
    public static Predicate<EventStore, Integer> maxStarsAtLevel(final int level) {
        return new Predicate<EventStore, Integer>() {
            @Override
            public Integer evaluate(EventStore eventStore) {
                String key = EventStore.buildKey(AnalyticsEvents.createStarAtLevelEvent(level), "stars");
                Set<String> values = eventStore.sets.containsKey(key) ? eventStore.sets.get(key) : new HashSet<String>();
                int maxStars = 0;
                for (String value : values) {
                    Integer intValue = Integer.parseInt(value);
                    if (intValue > maxStars) {
                        maxStars = intValue;
                    }
                }
                return maxStars;
            }
        };
    }

    /**
     * Returns the last stored multiplier, or 1 when none was tracked.
     */
    public static final class CurrencyMultipliedProvider implements Predicate<EventStore, Integer> {
        @Override
        public Integer evaluate(EventStore eventStore) {
            Map<String, String> map = eventStore.getMap(createTimedEvent("currency_multiplied"));
            String koef = map.get("koef");
            if (koef == null) {
                return 1;
            } else {
                return Integer.parseInt(koef);
            }
        }
    }

    /**
     * Returns the last stored days-in-row value, or 1 when none was tracked.
     */
    public static final class DaysInRowProvider implements Predicate<EventStore, Integer> {
        @Override
        public Integer evaluate(EventStore eventStore) {
            Map<String, String> map = eventStore.getMap(createTimedEvent("days_in_row"));
            String daysInRow = map.get("value");
            if (daysInRow == null) {
                return 1;
            } else {
                return Integer.parseInt(daysInRow);
            }
        }
    }

    /**
     * Builds an unsent currency_use event whose amount key names the currency: soft with 50 gives
     * "soft_currency_use" = 50, and hard gives "hard_currency_use". Callers add their extras and
     * send it.
     */
    private static ConditionalEvent createCurrencyUseEvent(String name, boolean softCurrency, int amount) {
        String amountName;
        if (softCurrency) {
            amountName = "soft_currency_use";
        } else {
            amountName = "hard_currency_use";
        }
        return createEvent("currency_use")
                .addProperty("feature_name", name)
                .addProperty(amountName, amount);
    }

    public static void trackCatalogCurrencyUse(String featureName, boolean softCurrency, int amount, String catalogSongId) {
        createCurrencyUseEvent(featureName, softCurrency, amount)
                .addProperty("catalog_song", catalogSongId)
                .sendTo(getAnalytics());
    }

    /**
     * level_number is a function property, so it is read when the parameters are built.
     */
    public static void trackCurrencyUse(String featureName, boolean softCurrency, int amount) {
        createCurrencyUseEvent(featureName, softCurrency, amount)
                .addFunctionProperty("level_number", new LevelIndexProvider())
                .sendTo(getAnalytics());
    }

    /**
     * Uses "boost_unlock" as the feature name and adds which boost was unlocked.
     */
    public static void trackBoostUnlock(boolean useSoftCurrency, int amount, String boostName) {
        createCurrencyUseEvent("boost_unlock", useSoftCurrency, amount)
                .addProperty("boost_name", boostName).sendTo(getAnalytics());
    }

    /**
     * Returns how many times the given level's start counter was incremented, through the store's
     * count.
     */
    public static final class LevelStartedCountProvider implements Predicate<EventStore, Long> {
        private int level;

        public LevelStartedCountProvider(int level) {
            this.level = level;
        }

        @Override
        public Long evaluate(EventStore value) {
            return value.getCount(createLevelStartedEvent(level));
        }
    }

    /**
     * Base rewarded_video event with the source and the highest reached level; it is returned
     * unsent.
     */
    public static ConditionalEvent createRewardedVideoEvent(String source) {
        return createEvent("rewarded_video")
                .addProperty("source", source)
                .addFunctionProperty("max_level_number", new MaxLevelNumberProvider());
    }

    public static void trackRewardedVideo(String source) {
        createRewardedVideoLevelEvent(source).sendTo(getAnalytics());
    }

    /**
     * Adds the current level index to the rewarded_video event.
     */
    public static ConditionalEvent createRewardedVideoLevelEvent(String source) {
        return createRewardedVideoEvent(source).addFunctionProperty("level_number", new LevelIndexProvider());
    }

    /**
     * Sends the rewarded_video event with "store" as its source and no level number.
     */
    public static void trackStoreOpened(){
        createRewardedVideoEvent("store").sendTo(AnalyticsEvents.getAnalytics());
    }

    public static void trackDaysInRow(int value) {
        createTimedEvent("days_in_row").addProperty("value", value).sendTo(getAnalytics());
    }

    /**
     * The source is computed when the timed event is accepted, so it captures the label stored by
     * the most recent router action.
     */
    public static SimpleEvent addSourceProperty(SimpleEvent event) {
        return event.addComputedProperty("source", new RoutingSourceProvider());
    }

    static final class RoutingSourceProvider implements Predicate<EventStore, Object> {
        @Override
        public Object evaluate(EventStore value) {
            Map<String, String> properties = value.getMap(createTimedEvent("track_way_to_source"));
            return properties.get("ROUTING_SOURCE_KEY");
        }
    }

    /**
     * The level index is computed when the timed event is accepted.
     */
    public static SimpleEvent addLevelNumberProperty(SimpleEvent event) {
        return event.addComputedProperty("level_number", new LevelIndexProvider());
    }

    /**
     * Stores shop_screen_track with the current routing source. shop_screen, purchase_tap and
     * purchase_completed copy this saved map, so it has to be tracked before them.
     */
    public static void trackShopScreenTrack() {
        addSourceProperty(createTimedEvent("shop_screen_track")).sendTo(getAnalytics());
    }

    public static void trackShopCatalogSong(String songId) {
        addSourceProperty(createTimedEvent("shop_screen_track"))
                .addProperty("catalog_song", songId)
                .sendTo(getAnalytics());
    }

    /**
     * Stores shop_screen_track with both the routing source and the level index.
     */
    public static void trackShopLevel() {
        addLevelNumberProperty(addSourceProperty(createTimedEvent("shop_screen_track")))
                .sendTo(getAnalytics());
    }

    /**
     * Logs shop_screen with every property last saved for shop_screen_track merged in.
     */
    public static void trackShopScreen() {
        createEvent("shop_screen").addNestedEvent(createTimedEvent("shop_screen_track")).sendTo(getAnalytics());
    }

    public static ConditionalEvent createPurchaseTapEvent() {
        return createEvent("purchase_tap").addNestedEvent(createTimedEvent("shop_screen_track"));
    }

    /**
     * Sets purchase_name to "rewarded_video" on the given event and sends it.
     */
    public static void trackRewardedVideoPurchase(ConditionalEvent event) {
        event.addProperty("purchase_name", "rewarded_video").sendTo(getAnalytics());
    }

    /**
     * Stores the current level's stars for the "stars" property of energy_lost.
     */
    public static void trackStarsAtCurrentLevel(int stars) {
        createTimedEvent("stars_at_current").addProperty("stars", stars).sendTo(getAnalytics());
    }

    public static ConditionalEvent createPurchaseCompletedEvent() {
        return createEvent("purchase_completed").addNestedEvent(createTimedEvent("shop_screen_track"));
    }

    /**
     * Sends purchase_completed with the shop context merged in and purchase_name set to
     * "rewarded_video".
     */
    public static void trackPurchaseCompleted() {
        trackRewardedVideoPurchase(createPurchaseCompletedEvent());
    }
}
