package com.dradario.tiles.model.bonuses;

import unnamed.FieldValue;

/**
 * <code><pre>
 * CLASS:
 *  Model default bonus params model
 *
 * RESPONSIBILITIES:
 *  - Declare fields for default bonus params
 *
 * </pre></code>
 */
public class DefaultBonusParams {

    /**
     * Getters only, with no setters; each value stays 0 unless filled through its keyed field.
     */
    @FieldValue("down_time")
    private int mDownTime;

    @FieldValue("duration")
    private int mDuration;

    @FieldValue("speed_multiplier")
    private float mSpeedMultiplier;

    public int getDownTime() {
        return mDownTime;
    }

    public int getDuration() {
        return mDuration;
    }

    public float getSpeedMultiplier() {
        return mSpeedMultiplier;
    }


}
