/*
 * Wraps a private levels array tagged "levels", read through getLevels.
 */
package com.dradario.tiles.util.features;

import com.dradario.tiles.level.LevelModel;

import java.util.Arrays;

import unnamed.FieldValue;

public class LevelFeature {
    public static final String NAME = "levels";

    @FieldValue(value = "levels") private LevelModel[] levels;

    public LevelModel[] getLevels() {
        return levels;
    }

    @Override
    public String toString() {
        // Arrays.toString prints "null" when levels was never assigned, instead of throwing.
        return "LevelFeature{" +
                "levels=" + Arrays.toString(levels) +
                '}';
    }
}
