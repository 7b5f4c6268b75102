/*
 * Carries the result screen's data: level, score, currency transaction, reward and exactly two
 * chest slots built from the level's chest models. The constructor picks the screen mode from
 * whether any chest was given, and getChest reads a slot by index 0 or 1.
 */
package com.dradario.tiles.model.states.screens;

import com.dradario.tiles.currency.CurrencyTransaction;
import com.dradario.tiles.level.ChestModel;
import com.dradario.tiles.model.ChestViewModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.GameConfig;
import unnamed.RouteOption;

public final class CompleteScreenState extends RouteOption {

    public enum ScreenMode {
        FINISH_LEVEL,
        OPEN_CHESTS
    }

    public final int levelId;
    public final int score;
    public CurrencyTransaction transaction;
    public int reward;

    private List<ChestViewModel> chests;
    public int dropMultiplier;
    public boolean isEnabled;
    /** A restored run shows no reward button. */
    public final boolean isRewardHidden;

    public ScreenMode mode;


    public CompleteScreenState(boolean isEnabled, int levelId, int score, CurrencyTransaction transaction, int reward, List<ChestModel> chests, int dropMultiplier) {
        super(isEnabled);
        this.isRewardHidden = isEnabled;
        this.levelId = levelId;
        this.score = score;
        this.transaction = transaction;
        this.reward = reward;
        // Always two slots: chests past the second are ignored and a missing one gets the shared
        // EMPTY model, so one chest holding 50 soft currency gives slot 0 CLOSED with 50 and slot
        // 1 EMPTY. The chests list must be non-null.
        List<ChestViewModel> res = new ArrayList<>(2);
        for (int i = 0; i < 2; ++i) {
            if (i < chests.size()) {
                ChestModel data = chests.get(i);
                res.add(new ChestViewModel(ChestViewModel.State.CLOSED, data.softCurrencyInside));
            } else {
                res.add(ChestViewModel.EMPTY);
            }
        }
        this.chests = res;
        this.dropMultiplier = dropMultiplier;
        // In that example the mode is OPEN_CHESTS; an empty list gives FINISH_LEVEL.
        this.mode = chests.isEmpty() ? ScreenMode.FINISH_LEVEL : ScreenMode.OPEN_CHESTS;
    }

    /**
     * Reads the configured multiplier, independent of any instance's dropMultiplier field.
     */
    public static int getDropMultiplier() {
        return GameConfig.getInstance().generalFeature.getLvlDropMultiplier();
    }

    public final ChestViewModel getChest(int index) {
        return chests.get(index);
    }


}
