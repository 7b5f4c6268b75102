/*
 * Holds general economy and timing settings, each field tagged through FieldValue with a
 * snake_case name. The three fields also marked FieldFlag have initializers (2, 1 and 3); every
 * other field stays zero or null until assigned. All but one field are public and most have
 * getters; hardForRewardedVideo and resumeCountdown have no getter and are read as fields.
 */
package com.dradario.tiles.util.features;

import com.dradario.tiles.model.bonuses.DefaultBonusParams;
import com.dradario.tiles.model.bonuses.StartBonusModel;

import unnamed.FieldFlag;
import unnamed.FieldValue;

public class GeneralFeature {

    public static final String NAME = "general";

    /**
     * Base and extra daily bonus amounts are kept separate; their getters return each unchanged,
     * and no sum is computed here.
     */
    @FieldValue(value = "base_daily_bonus_soft") public int baseDailyBonusSoft;
    @FieldValue(value = "extra_daily_bonus_soft") public int extraDailyBonusSoft;
    @FieldValue(value = "daily_drop_multiplier") public int dailyDropMultiplier;
    @FieldValue(value = "lvl_drop_multiplier") public int lvlDropMultiplier;
    /**
     * Null until assigned, so getStartBonuses can return null.
     */
    @FieldValue(value = "start_bonuses") public StartBonusModel[] startBonuses;
    @FieldValue(value = "default_bonus_params") public DefaultBonusParams defaultBonusParams;
    @FieldValue(value = "currency_conversion_soft_for_1_hard") public int currencyConversionSoftFor1Hard;
    @FieldValue(value = "start_soft_currency") public int startSoftCurrency;
    @FieldValue(value = "start_hard_currency") public int startHardCurrency;
    @FieldValue(value = "adv_limit_count") public int advLimitCount;
    @FieldValue(value = "adv_restore_time") public long advRestoreTime;
    /**
     * The only String field here; null until assigned.
     */
    @FieldValue(value = "config_version") public String configVersion;
    /**
     * Private, unlike its neighbours, so outside code reads it through getLevelsCountToShowRateUs,
     * which returns 2 unless the field is assigned.
     */
    @FieldValue(value = "rate_us_level_count") @FieldFlag private int rateUsLevelCount = 2;
    @FieldValue(value = "time_restore_one_energy_point") public long timeRestoreOneEnergyPoint;
    @FieldValue(value = "first_pay_timer") public long firstPayTimer;
    @FieldValue(value = "first_pay_timer_restore") public long firstPayTimerRestore;
    @FieldValue(value = "first_pay_multiplier") public int firstPayMultiplier;
    @FieldValue(value = "hard_for_rewarded_video") @FieldFlag public int hardForRewardedVideo = 1;
    @FieldValue(value = "pre_complete_screen_timer") public int preCompleteScreenTimer;
    @FieldValue(value = "resume_countdown") @FieldFlag public int resumeCountdown = 3;

    public String getConfigVersion() {
        return configVersion;
    }

    public int getCurrencyConversionSoftFor1Hard() {
        return currencyConversionSoftFor1Hard;
    }

    public int getStartSoftCurrency() {
        return startSoftCurrency;
    }

    public int getStartHardCurrency() {
        return startHardCurrency;
    }

    public int getLevelsCountToShowRateUs() {
        return rateUsLevelCount;
    }

    public long getTimeRestoreOneEnergyPoint() {
        return timeRestoreOneEnergyPoint;
    }

    public int getBaseDailyBonusSoft() {
        return baseDailyBonusSoft;
    }

    public int getExtraDailyBonusSoft() {
        return extraDailyBonusSoft;
    }

    public int getDailyDropMultiplier() {
        return dailyDropMultiplier;
    }

    public int getLvlDropMultiplier() {
        return lvlDropMultiplier;
    }

    public int getAdvLimitCount() {
        return advLimitCount;
    }

    public long getAdvRestoreTime() {
        return advRestoreTime;
    }

    public long getFirstPayTimer() {
        return firstPayTimer;
    }

    public long getFirstPayTimerRestore() {
        return firstPayTimerRestore;
    }

    public int getFirstPayMultiplier() {
        return firstPayMultiplier;
    }

    public int getPreCompleteScreenTimer() {
        return preCompleteScreenTimer;
    }

    /**
     * Returns the held array, not a copy, so callers share it with this object.
     */
    public StartBonusModel[] getStartBonuses() {
        return startBonuses;
    }

    public DefaultBonusParams getDefaultBonusParams() {
        return defaultBonusParams;
    }
}
