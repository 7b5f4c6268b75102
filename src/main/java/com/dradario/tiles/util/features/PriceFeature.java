/*
 * Holds prices in soft and hard currency, each field tagged through FieldValue with a snake_case
 * name. All eight fields are public with one getter each. None has an initializer, so ints read 0
 * and arrays null until assigned.
 */
package com.dradario.tiles.util.features;

import unnamed.FieldValue;

public class PriceFeature {

    public static final String NAME = "price";

    @FieldValue(value = "energy_restore_soft") public int energyRestoreSoft;
    @FieldValue(value = "continue_hard") public int continueHard;
    @FieldValue(value = "rewarded_video_drop_soft") public int rewardedVideoDropSoft;
    @FieldValue(value = "replay_hard") public int replayHard;
    @FieldValue(value = "restart_soft") public int restartSoft;
    @FieldValue(value = "unlock_all_jukebox_soft") public int unlockAllJukeboxSoft;
    /**
     * Integer arrays may hold null elements, so unboxing an entry to int can throw.
     */
    @FieldValue(value = "unlock_song_hard") public Integer[] unlockSongHard;
    @FieldValue(value = "shop_hard") public Integer[] shopHard;

    public int getEnergyRestoreSoft() {
        return energyRestoreSoft;
    }

    public int getRewardedVideoDropSoft() {
        return rewardedVideoDropSoft;
    }

    /**
     * Returns the held array itself; callers share it with this object.
     */
    public Integer[] getShopHard() {
        return shopHard;
    }

    public Integer[] getUnlockSongHard() {
        return unlockSongHard;
    }

    public int getContinueHard() {
        return continueHard;
    }

    public int getRestartSoft() {
        return restartSoft;
    }

    public int getReplayHard() {
        return replayHard;
    }

    public int getUnlockAllJukeboxSoft() {
        return unlockAllJukeboxSoft;
    }
}
