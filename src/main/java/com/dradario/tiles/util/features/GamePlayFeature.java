/*
 * Holds gameplay tuning values, each field tagged through FieldValue with a snake_case name.
 * timeBetweenFail starts at 1000, while the other fields keep Java defaults until assigned.
 */
package com.dradario.tiles.util.features;

import unnamed.FieldFlag;
import unnamed.FieldValue;

public class GamePlayFeature {

    public static final String NAME = "gameplay";

    @FieldValue(value = "tile_drag_percent") public float tileDragPercent;
    @FieldValue(value = "max_time_between_double") public long maxTimeBetweenDouble;
    @FieldValue(value = "levels_order_ids") public Integer[] levelsOrderIds;
    @FieldValue(value = "time_between_fail") @FieldFlag public long timeBetweenFail = 1_000;

    public float getTileDragPercent() {
        return tileDragPercent;
    }

    public long getMaxTimeBetweenDouble() {
        return maxTimeBetweenDouble;
    }

    /**
     * Returns the held array itself, so edits by callers change this object.
     */
    public Integer[] getLevelsOrderIds() {
        return levelsOrderIds;
    }

    public long getTimeBetweenFail() {return timeBetweenFail;}
}
