/*
 * Holds the mutable state of a running game screen: score, coins, pause, mute and restart flags,
 * energy cap, speed multiplier, chests, falling bonuses, start bonuses, popup and tutorial
 * progress. Tutorial progress is kept both as a step number and as a derived TutorialState, which
 * setTutorialStep keeps in step.
 */
package com.dradario.tiles.model.states.screens;

import com.dradario.tiles.level.ChestModel;
import com.dradario.tiles.model.bonuses.FallingBonusModel;
import com.dradario.tiles.model.bonuses.StartBonusModel;
import com.dradario.tiles.ui.actor.popup.PopupType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.BonusManager;
import com.dradario.tiles.bonus.common.IBonus;
import unnamed.EnergyStateController;
import unnamed.RouteOption;
import unnamed.TileGridController;

public final class GameScreenState extends RouteOption {
    public enum TutorialState {
        NONE,
        START_TUTORIAL,
        TUTORIAL_FIRST_BONUS,
        TUTORIAL_SECOND_BONUS,
        TUTORIAL_THIRD_BONUS
    }

    /**
     * Enabled and at tutorial step 0, so tutorialState starts as START_TUTORIAL.
     */
    public static GameScreenState createDefault() {
        return new GameScreenState(true).setTutorialStep(0);
    }

    public GameScreenState() {
        this(false);
    }

    public GameScreenState(boolean isEnabled) {
        super(isEnabled);
    }

    public TileGridController.TileSpawnData bonusListener;
    public List<ChestModel> chests;
    /**
     * Each element is a map entry from an Integer to a falling bonus; entries compare by key and
     * value, so the same pair added twice is stored once.
     */
    public Set<Map.Entry<Integer, FallingBonusModel>> fallingBonuses = new HashSet<>();

    public EnergyStateController.EnergyHolder chestListener;

    public BonusManager.BonusState dropListener;
    public boolean isPaused = false;
    public boolean isMuted = false;
    public boolean isRestarted = false;

    /**
     * Writing this field directly leaves tutorialState unchanged; setTutorialStep updates both.
     */
    public int tutorialStep = 0;

    public int maxEnergy = 12;


    public int score = 0;
    public int coins = 0;

    public float speedMultiplier = -1f;

    private IBonus[] bonuses = new IBonus[0];
    public TutorialState tutorialState = TutorialState.NONE;
    public PopupType popupType = PopupType.NONE_POPUP;
    /**
     * Steps 0 to 3 map to START_TUTORIAL and the first, second and third bonus states; any other
     * step, such as 4 or -1, gives NONE. Returns this for chaining.
     */
    public final GameScreenState setTutorialStep(int step) {
       tutorialStep = step;
        switch (step) {
            case 0:
                tutorialState = TutorialState.START_TUTORIAL;
                break;
            case 1:
                tutorialState = TutorialState.TUTORIAL_FIRST_BONUS;
                break;
            case 2:
                tutorialState = TutorialState.TUTORIAL_SECOND_BONUS;
                break;
            case 3:
                tutorialState = TutorialState.TUTORIAL_THIRD_BONUS;
                break;
            default:
                tutorialState = TutorialState.NONE;
                break;
        }
        return this;
    }

    public List<StartBonusModel> selectedBonuses = new ArrayList<>();
    public ArrayList<StartBonusModel> startBonuses;
}
