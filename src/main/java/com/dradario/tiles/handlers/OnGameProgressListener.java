/*
 * Callback for game progress updates, plus the reasons energy can be lost.
 */
package com.dradario.tiles.handlers;

public interface OnGameProgressListener {
    void onGameProgressUpdate();

    enum EnergyMinusReason {
        BOMB_TOUCH,
        MISS_TOUCH,
        TOO_LONG_DOUBLE,
        TILE_FALL
    }
}
