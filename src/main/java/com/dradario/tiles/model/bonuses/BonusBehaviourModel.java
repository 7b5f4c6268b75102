/*
 * Describes how a bonus behaves: its type, duration and speed multiplier, each bound to a
 * FieldValue key and read or replaced through plain accessors.
 */
package com.dradario.tiles.model.bonuses;

import com.dradario.tiles.bonus.common.IBonus;

import unnamed.FieldFlag;
import unnamed.FieldValue;

/**
 * <code><pre>
 * CLASS:
 *  Model bonus behaviour model
 *
 * RESPONSIBILITIES:
 *  - Determine bonus type
 *
 * </pre></code>
 */
public class BonusBehaviourModel {

    @FieldValue("type")
    private IBonus.BonusType mType;

    /**
     * Starts at -1, as does the speed multiplier below, so an unset value can be told apart from
     * zero.
     */
    @FieldValue("duration")
    @FieldFlag
    private int mDuration = -1;

    @FieldValue("speed_multiplier")
    @FieldFlag
    private float mSpeedMultiplier = -1;

    public IBonus.BonusType getType() {
        return mType;
    }

    public void setType(IBonus.BonusType type) {
        mType = type;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public float getSpeedMultiplier() {
        return mSpeedMultiplier;
    }

    public void setSpeedMultiplier(float speedMultiplier) {
        mSpeedMultiplier = speedMultiplier;
    }


}
