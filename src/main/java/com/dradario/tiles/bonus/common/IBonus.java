/*
 * Describes a bonus: its type, the IBonusStrategy that starts and stops it, a settable percentage,
 * a duration and an accumulate type as an int, plus two shared int constants.
 */
package com.dradario.tiles.bonus.common;

import com.dradario.custompromos.annotations.model.NamePolicy;

import unnamed.TypeMatch;

public interface IBonus {

    int MAX_LEVEL = 100;
    int PARAM_NUMBER_UNDEFINED = -1;

    @TypeMatch(policy = NamePolicy.UNDERSCORES_TO_CAMELCASE)
    enum BonusType {
        SLOWER,
        LIGHTNING,
        TEACHER,
        XYLOPHONE,
        ORGAN,
        ELECTRIC_PIANO,
        HARPSICHORD,
        SYNTHESIZER
    }

    IBonusStrategy getBonusStrategy();

    BonusType getBonusType();

    int getPercentage();

    void setPercentage(int percentage);

    float getDuration();

    int getAccumulateType();
}
