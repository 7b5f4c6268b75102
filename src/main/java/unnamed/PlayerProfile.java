/*
 * Player progress and settings kept as keyed preferences. Each getter reads from the storage
 * object with a default, and each setter writes, some flushing at once and others leaving the
 * write for saveCache or a later flush. Per-item state builds its key from a prefix plus ids, as
 * for stars, unlocks, loops, chests and stage scores. Daily rewards, the first-purchase offer, the
 * rewarded-video limit and unlimited energy compare stored millisecond timestamps with the current
 * clock and read their durations from GameConfig's generalFeature, which must be set before those
 * methods run.
 */
package unnamed;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public final class PlayerProfile extends PrefsModel {
    private ProfileCache cache;

    private PlayerProfile(PrefsStorage prefs) {
        // storage is inherited from PrefsModel and assigned here; every public construction passes
        // PrefsStorage.getInstance().
        storage = prefs;
        cache = new ProfileCache();
    }

    public PlayerProfile() {
        this(PrefsStorage.getInstance());
    }

    /**
     * unlockSound, updateStars, unlockLevel, markLevelPassed, markUnlockShown and several other
     * setters write without flushing, so this call or another method's flush is what persists
     * them.
     */
    public final void saveCache() {
        storage.flush();
    }

    public final int getEnergy() {
        // With no stored value, the player starts with 3 energy.
        return storage.getInt(PREFS_ENERGY, 3);
    }

    public final boolean isSoundUnlocked(int id) {
        // A passed level counts its sound as unlocked even if unlockSound was never called for
        // that id.
        return storage.getBoolean(PREFS_SOUNDS + id, false) || isLevelPassed(id);
    }

    public final void unlockSound(int id) {
        storage.putBoolean(PREFS_SOUNDS + id, true);
    }

    public final int getStars(int levelId) {
        return storage.getInt(PREFS_STARS + levelId, 0);
    }

    public final void updateStars(int id, int stars) {
        // Keeps only the best result: stored 2, then 1, leaves 2, while a higher value overwrites.
        if (getStars(id) < stars) {
            storage.putInt(PREFS_STARS + id, stars);
        }
    }

    public final boolean isLevelUnlocked(int id) {
        return storage.getBoolean(PREFS_LEVEL_UNLOCKED + id, false);
    }

    public final void unlockLevel(int id) {
        storage.putBoolean(PREFS_LEVEL_UNLOCKED + id, true);
    }

    public final boolean isLevelPassed(int id) {
        return storage.getBoolean(PREFS_LEVEL_PASSED + id, false);
    }

    public final void markLevelPassed(int id) {
        storage.putBoolean(PREFS_LEVEL_PASSED + id, true);
    }

    public final void markUnlockShown(int levelId) {
        storage.putBoolean(PREFS_UNLOCK_SHOWN + levelId, true);
    }

    public final boolean isUnlockShown(int levelId) {
        return storage.getBoolean(PREFS_UNLOCK_SHOWN + levelId, false);
    }

    public final boolean isFirstSession() {
        // Defaults to true, so a fresh install reports a first session until endFirstSession is
        // called.
        return storage.getBoolean(PREFS_IS_FIRST_SESSION, true);
    }

    public final void endFirstSession() {
        storage.putBoolean(PREFS_IS_FIRST_SESSION, false);
    }

    public final void saveStartTime() {
        storage.putLong(PREFS_START_TIME, System.currentTimeMillis());
    }

    public void markDailyRewardsGotFirstTime() {
        // Until this flag is set, checkDailyRewards returns true without looking at any timestamp.
        storage.putBoolean(PREFS_IS_DAILY_REWARDS_GOT_FIRST_TIME, true);
    }

    public void setDaysInARow(int currentCounter) {
        storage.putInt(PREFS_DAYS_IN_A_ROW, currentCounter);
        storage.flush();
    }

    public final int getDaysInARow() {
        // The streak defaults to 1 when nothing has been stored.
        return storage.getInt(PREFS_DAYS_IN_A_ROW, 1);
    }

    public final boolean checkDailyRewards() {
        // Afterwards, with last reward time T: under 24 hours since T returns false; 24 to under
        // 48 hours returns true and leaves the streak alone; 48 hours or more also returns true
        // but resets the streak to 1 and flags automatic display.
        if (storage.getBoolean(PREFS_IS_DAILY_REWARDS_GOT_FIRST_TIME, false)) {
            long defValue = System.currentTimeMillis();
            // A missing timestamp defaults to now, giving a difference of 0 and a false result.
            long lastTime = storage.getLong(PREFS_LAST_DAILY_REWARDS_TIME, defValue);
            Date now = new Date();
            long difference = now.getTime() - lastTime;
            long oneDay = TimeUnit.DAYS.toMillis(1);
            long twoDays = TimeUnit.DAYS.toMillis(2);
            if (difference < oneDay || difference >= twoDays) {
                // A missed day resets the streak
                if (difference >= twoDays) {
                    AnalyticsEvents.trackDaysInRow(1);
                    setDaysInARow(1);
                    setNeedToShowDailyRewards(true);
                } else {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    public final void setNeedToShowDailyRewards(boolean need) {
        storage.putBoolean(PREFS_IS_NEED_TO_SHOW_DAILY_REWARDS_AUTOMATICALLY, need).flush();
    }

    public final boolean isNeedToShowDailyRewards() {
        // Defaults to true, so rewards show automatically until the flag is cleared.
        return storage.getBoolean(PREFS_IS_NEED_TO_SHOW_DAILY_REWARDS_AUTOMATICALLY, true);
    }

    public final void setDailyRewardsVideoClicked(boolean clicked) {
        storage.putBoolean(PREFS_IS_DAILY_REWARDS_VIDEO_BUTTON_CLICKED, clicked).flush();
    }

    public final boolean consumeDailyRewardsVideoClicked() {
        // Read and clear: the stored click is returned once, then reset to false and flushed, so a
        // second call returns false.
        boolean clicked = storage.getBoolean(PREFS_IS_DAILY_REWARDS_VIDEO_BUTTON_CLICKED, false);
        setDailyRewardsVideoClicked(false);
        return clicked;
    }

    public final void setRestoreOneEnergyTime(long time) {
        storage.putLong(PREFS_RESTORE_ONE_ENERGY_TIME, time).flush();
    }

    public final void setCurrencyExchangeRate(int count) {
        storage.putInt(PREFS_CURRENCY_EXCHANGE_RATE, count).flush();
    }

    public void saveLastDailyRewardTime() {
        // This is the timestamp that checkDailyRewards measures from.
        storage.putLong(PREFS_LAST_DAILY_REWARDS_TIME, System.currentTimeMillis());
        storage.flush();
    }


    private int getNewScore(int stage) {
        String prefsKey = PREFS_NEW_SCORE_BY_STAGE_KEY + stage;
        return storage.getInt(prefsKey, 0);
    }

    /**
     * Only a strictly higher score replaces the stored one; a tie or a lower score returns false
     * and leaves storage untouched.
     */
    public final boolean trySaveScore(int score, int stage) {
        String prefsKey = PREFS_NEW_SCORE_BY_STAGE_KEY + stage;
        int lastScore = getNewScore(stage);
        if (score > lastScore) {
            storage.putInt(prefsKey, score).flush();
            return true;
        } else {
            return false;
        }
    }

    // Stage 0 and below sums all six stages
    private long getStageScore(int lvl) {
        long score = 0;
        if (lvl <= 0) {
            for (int i = 1; i <= 6; i++) {
                int s = i;
                score += getStageScore(s);
            }
        } else {
            // A group index covers six consecutive stage keys: lvl 2 sums stages 7 to 12, so the
            // lvl 0 total spans stages 1 to 36.
            int stage = lvl - 1;
            for (int i = 1; i <= 6; ++i) {
                int s = stage * 6 + i;
                score += getNewScore(s);
            }
        }

        return score;
    }

    public final void reportScores(PlatformApp unloader) {
        // Sends seven messages with the same code: index 0 carries the total over all groups, and
        // 1 to 6 each group's sum. The long total is cast to int, which wraps past
        // Integer.MAX_VALUE.
        for (int i = 0; i <= 6; i++) {
            long score = getStageScore(i);
            unloader.handleMessage(28796, new NotificationBuilder().put("score", (int) score)
                    .put("stage", i));
        }
    }

    public final void markSoftCurrency(int min, int max, int stars) {
        // The key joins min, max and stars with underscores: min 0, max 100, stars 2 gives
        // SOFT_CURRENCY0_100_2.
        storage.putBoolean(PREFS_SOFT_CURRENCY + min + "_" + max + "_" + stars, true).flush();
    }

    public final boolean isSoftCurrencyGiven(int min, int max, int stars) {
        return storage.getBoolean(PREFS_SOFT_CURRENCY + min + "_" + max + "_" + stars, false);
    }

    public final void unlockInstrument(int index, boolean isUnlocked) {
        // The prefix already ends in an underscore, so index 3 is stored under
        // IS_INSTRUMENTS_UNLOCKED_3.
        storage.putBoolean(PREFS_IS_INSTRUMENTS_UNLOCKED + index, true);
    }

    public final boolean isInstrumentUnlocked(int index) {
        return storage.getBoolean(PREFS_IS_INSTRUMENTS_UNLOCKED + index, false);
    }

    public final void markChestOpened(int min, int max, boolean possibly) {
        // Both chest methods must build the same key, trailing underscore included: min 0, max 100
        // gives CHEST0_100_.
        storage.putBoolean(PREFS_CHEST + min + "_" + max+ "_", true);
        storage.flush();
    }

    public final boolean isChestOpened(int min, int max) {
        return storage.getBoolean(PREFS_CHEST + min + "_" + max+ "_", false);
    }

    /**
     * Stored data is found by these exact strings, so renaming one loses any values saved under
     * the old key.
     */
    private static final String PREFS_ENERGY = "ENERGY";
    private static final String PREFS_SOUNDS = "SOUNDS";
    private static final String PREFS_STARS = "STARS";
    private static final String PREFS_LEVEL_UNLOCKED = "LEVEL_UNLOCKED";
    private static final String PREFS_LEVEL_PASSED = "LEVEL_PASSED";
    private static final String PREFS_UNLOCK_SHOWN = "UNLOCK_SHOWN";
    private static final String PREFS_IS_FIRST_SESSION = "IS_FIRST_SESSION";
    private static final String PREFS_START_TIME = "START_TIME";
    private static final String PREFS_LAST_DAILY_REWARDS_TIME = "LAST_DAILY_REWARD_TIME";
    private static final String PREFS_IS_DAILY_REWARDS_GOT_FIRST_TIME = "IS_DAILY_REWARDS_GOT_FIRST_TIME";
    private static final String PREFS_DAYS_IN_A_ROW = "DAYS_IN_A_ROW";
    private static final String PREFS_IS_NEED_TO_SHOW_DAILY_REWARDS_AUTOMATICALLY = "IS_NEED_TO_SHOW_DAILY_REWARDS_AUTOMATICALLY";
    private static final String PREFS_IS_DAILY_REWARDS_VIDEO_BUTTON_CLICKED = "IS_DAILY_REWARDS_VIDEO_BUTTON_CLICKED";
    private static final String PREFS_RESTORE_ONE_ENERGY_TIME = "RESTORE_ONE_ENERGY_TIME";
    private static final String PREFS_CURRENCY_EXCHANGE_RATE = "CURRENCY_EXCHANGE_RATE";
    private static final String PREFS_SOFT_CURRENCY = "SOFT_CURRENCY";
    private static final String PREFS_IS_INSTRUMENTS_UNLOCKED = "IS_INSTRUMENTS_UNLOCKED_";
    private static final String PREFS_SONGS_LIST_Y = "SONGS_LIST_Y";
    private static final String PREFS_HAS_LOOP_FINISHED = "HAS_LOOP_FINISHED";
    private static final String PREFS_NEW_SCORE_BY_STAGE_KEY = "NEW_SCORE_KEY_";
    private static final String PREFS_ORDER_LENGTH = "ORDER_LENGTH";
    private static final String PREFS_ORDER = "ORDER";
    private static final String PREFS_ORDER_SAVED = "ORDER_SAVED";

    private static final String PREFS_START_SOFT_CURRENCY = "START_SOFT_CURRENCY_KEY";
    private static final String PREFS_START_HARD_CURRENCY = "START_HARD_CURRENCY_KEY";

    private static final String PREFS_CHEST = "CHEST";
    private static final String PREFS_FIRST_PURCHASE_STOCK_ENABLED_LAST_DATE = "FIRST_PURCHASE_STOCK_ENABLED_LAST_DATE";
    private static final String PREFS_FIRST_PURCHASE_STOCK_START_DATE = "FIRST_PURCHASE_STOCK_START_DATE";
    private static final String PREFS_IS_FIRST_PURCHASE_DONE = "IS_FIRST_PURCHASE_DONE";
    private static final String PREFS_IS_GOLD_USER = "IS_GOLD_USER";

    private static final String PREFS_RATE_US_CLICKED = "RATE_US_CLICKED";
    /**
     * The key string is used exactly as written, trailing space included.
     */
    private static final String PREFS_TUTORIAL_TARGET_KEY = "TUTORIAL_TARGET_KEY ";
    private static final String PREFS_REWARDED_VIDEO_COUNT = "REWARDED_VIDEO_COUNT";
    private static final String PREFS_RESTORING_VIDEOS_TIMER_ACTIVE = "RESTORING_VIDEOS_TIMER_ACTIVE";
    private static final String PREFS_START_RESTORING_REWARDED_VIDEO = "START_RESTORING_REWARDED_VIDEO";
    private static final String PREFS_UNLIMITED_ENERGY_START_TIME = "UNLIMITED_ENERGY_START_TIME";
    private static final String PREFS_CHEATS_ENABLES = "CHEATS_ENABLES";

    public void saveFirstPurchaseEnabledDate() {
        storage.putLong(PREFS_FIRST_PURCHASE_STOCK_ENABLED_LAST_DATE, System.currentTimeMillis());
        storage.flush();
    }

    public void saveFirstPurchaseStartDate() {
        storage.putLong(PREFS_FIRST_PURCHASE_STOCK_START_DATE, System.currentTimeMillis());
        storage.flush();
    }

    public final boolean shouldShowFirstPurchase() {
        // A finished purchase or a gold user always hides the offer.
        if (storage.getBoolean(PREFS_IS_FIRST_PURCHASE_DONE, false)
                || isGoldUser()) {
            return false;
        }
        long defValue = 0;
        // A missing date reads as 0, so the elapsed time spans the whole epoch and is past any
        // restore window.
        long lastEnabledDate = storage.getLong(PREFS_FIRST_PURCHASE_STOCK_ENABLED_LAST_DATE, defValue);
        long duration = System.currentTimeMillis() - lastEnabledDate;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(duration);
        long firstPayTimerRestore = GameConfig.getInstance().generalFeature.getFirstPayTimerRestore();
        // Within the restore window after the last enabled date, the offer shows only while the
        // timer has time left; once the window has passed, it shows again.
        if (seconds <= firstPayTimerRestore) {
            if (getFirstPurchaseTimeLeft() <= 0) {
                return false;
            }
        }
        return true;
    }

    public final long getFirstPurchaseTimeLeft() {
        long firstPayTimer = GameConfig.getInstance().generalFeature.getFirstPayTimer();

        long defValue = 0;
        long firstPurchaseStockStartDate = storage.getLong(PREFS_FIRST_PURCHASE_STOCK_START_DATE, defValue);
        long duration = System.currentTimeMillis() - firstPurchaseStockStartDate;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(duration);

        // Timer 3600 started 600 seconds ago leaves 3000. A start date in the future makes elapsed
        // negative and left larger than the timer, which returns -1; a missing start date makes
        // left very negative.
        long left = firstPayTimer - seconds;
        if (left > firstPayTimer) {
            return -1;
        }
        return left;
    }

    public final int getRewardedVideoCount() {
        int unknownCount = -1;
        int defCount = unknownCount;
        // videoStartTime holds the stored count, widened to long; -1 means nothing has been stored
        // yet.
        long videoStartTime = storage.getInt(PREFS_REWARDED_VIDEO_COUNT, defCount);

        // The restoring start defaults to now when absent, so elapsed is 0 and timePassed is
        // false.
        boolean timePassed = System.currentTimeMillis() - getRestoringStartTime() > TimeUnit.SECONDS.toMillis(GameConfig.getInstance().generalFeature.getAdvRestoreTime());

        // Refill the limit once the restore period is over, or on first use
        if (timePassed && isRestoringVideos() || videoStartTime == unknownCount) {
            // && binds tighter than ||, so a first use refills whatever the timer says; the refill
            // also clears the restoring flag, which is written without a flush.
            int count = GameConfig.getInstance().generalFeature.getAdvLimitCount();
            storage.putInt(PREFS_REWARDED_VIDEO_COUNT, count).flush();
            setRestoringVideos(false);
        }

        int defaultAvailableCount = 0;
        return storage.getInt(PREFS_REWARDED_VIDEO_COUNT, defaultAvailableCount);
    }

    public final void useRewardedVideo() {
        // Goes through getRewardedVideoCount, so the count may be refilled before it is
        // decremented.
        int count = getRewardedVideoCount();
        if (count > 0) {
            int nextCount = count - 1;
            storage.putInt(PREFS_REWARDED_VIDEO_COUNT, nextCount).flush();

            // Only the first use below the limit stamps the restore start; later uses while
            // restoring keep that stamp, so the whole batch refills advRestoreTime seconds after
            // it. For example, with limit 3 a use leaves 2 and sets the stamp, and once the
            // restore time has passed the next read resets the count to 3.
            if (nextCount < GameConfig.getInstance().generalFeature.getAdvLimitCount()) {
                if (!isRestoringVideos()) {
                    long startRestoringTimeStamp = System.currentTimeMillis();
                    storage.putLong(PREFS_START_RESTORING_REWARDED_VIDEO, startRestoringTimeStamp).flush();

                    setRestoringVideos(true);
                }
            }
        }
    }

    private boolean isRestoringVideos() {
        boolean defaultVal = false;
        return storage.getBoolean(PREFS_RESTORING_VIDEOS_TIMER_ACTIVE, defaultVal);
    }

    private void setRestoringVideos(boolean restoringVideos) {
        storage.putBoolean(PREFS_RESTORING_VIDEOS_TIMER_ACTIVE, restoringVideos);
    }

    private long getRestoringStartTime() {
        long currentTime = System.currentTimeMillis();
        return storage.getLong(PREFS_START_RESTORING_REWARDED_VIDEO, currentTime);
    }

    public final boolean hasRewardedVideo() {
        return getRewardedVideoCount() > 0;
    }

    public final void setGoldUser() {
        storage.putBoolean(PREFS_IS_GOLD_USER, true).flush();
    }

    public final boolean isGoldUser() {
        boolean defaultValue = false;
        return storage.getBoolean(PREFS_IS_GOLD_USER, defaultValue);
    }

    public final long getRestoreVideoSecondsLeft() {
        long currentTime = System.currentTimeMillis();

        // With no stored start, elapsed is 0 and the full restore time is returned; once the
        // period has passed, the result goes negative.
        long restoreVideoMillis = currentTime - getRestoringStartTime();
        long restoreVideoSeconds = TimeUnit.MILLISECONDS.toSeconds(restoreVideoMillis);

        long restoreVideoTimeSeconds = GameConfig.getInstance().generalFeature.getAdvRestoreTime();
        return restoreVideoTimeSeconds - restoreVideoSeconds;
    }

    public final float getSongsListY() {
        // Reads the preferences directly, where -1 means no position was stored; the setter writes
        // without flushing.
        return storage.preferences.getFloat(PREFS_SONGS_LIST_Y, -1);
    }

    public final void setSongsListY(float songsListY) {
        storage.putFloat(PREFS_SONGS_LIST_Y, songsListY);
    }

    public final boolean isLoopFinished(int stageNumber, int levelNumber) {
        // Stage 2, level 5 uses the key HAS_LOOP_FINISHED2_5.
        return storage.getBoolean(PREFS_HAS_LOOP_FINISHED + stageNumber + "_" + levelNumber, false);
    }

    public final void markLoopFinished(int stageNumber, int levelNumber, boolean finished) {
        storage.putBoolean(PREFS_HAS_LOOP_FINISHED + stageNumber + "_" + levelNumber, true).flush();
    }

    public final boolean isOrderSaved() {
        return storage.getBoolean(PREFS_ORDER_SAVED, false);
    }

    public final void saveOrder(Integer[] order) {
        // Stores the length, one ORDER<i> entry per index and a saved flag, then flushes once;
        // getOrder reads the same keys back.
        storage.putInt(PREFS_ORDER_LENGTH, order.length);
        for (int i = 0; i < order.length; i++) {
            storage.putInt(PREFS_ORDER + i, order[i]);
        }
        storage.putBoolean(PREFS_ORDER_SAVED, true);
        storage.flush();
    }

    public final Integer[] getOrder() {
        int defaultValue = 0;
        // With nothing saved, the length defaults to 0 and an empty array is returned, while a
        // missing entry reads as 0.
        int length = storage.getInt(PREFS_ORDER_LENGTH, defaultValue);

        Integer[] order = new Integer[length];
        for (int i = 0; i < length; i++) {
            order[i] = storage.getInt(PREFS_ORDER + i, defaultValue);
        }

        return order;
    }

    public final String getTutorialTarget() {
        String defaultValue = null;
        // Returns null when no target has been stored.
        return storage.preferences.getString(PREFS_TUTORIAL_TARGET_KEY, defaultValue);
    }

    public final void setTutorialTarget(String target) {
        storage.putString(PREFS_TUTORIAL_TARGET_KEY, target);
        storage.flush();
    }

    public final void setStartSoftCurrency(int startSoftCurrency) {
        storage.putInt(PREFS_START_SOFT_CURRENCY, startSoftCurrency).flush();
    }

    public final void setStartHardCurrency(int startHardCurrency) {
        storage.putInt(PREFS_START_HARD_CURRENCY, startHardCurrency).flush();
    }

    public final void markRateUsClicked() {
        storage.putBoolean(PREFS_RATE_US_CLICKED, true).flush();
    }

    public final boolean isRateUsClicked() {
        return storage.getBoolean(PREFS_RATE_US_CLICKED, false);
    }

    public final void startUnlimitedEnergy() {
        long now = new Date().getTime();
        storage.putLong(PREFS_UNLIMITED_ENERGY_START_TIME, now).flush();
    }

    public final boolean isUnlimitedEnergyActive() {
        long defVal = -1;

        long startTime = storage.getLong(PREFS_UNLIMITED_ENERGY_START_TIME, defVal);
        // Active for one hour from the stored start: started at T, it stays true until T plus
        // 3,600,000 ms, and -1 marks that it was never started.
        return startTime != defVal
                && new Date().getTime() - startTime < TimeUnit.HOURS.toMillis(1);
    }

    public final boolean isCheatsEnabled() {
        boolean defaultValue = false;
        return storage.getBoolean(PREFS_CHEATS_ENABLES, defaultValue);
    }

    public final void setCheatsEnabled(boolean cheatsEnabled) {
        storage.putBoolean(PREFS_CHEATS_ENABLES, cheatsEnabled).flush();
    }
}
