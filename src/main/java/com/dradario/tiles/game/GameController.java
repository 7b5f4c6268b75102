/*
 * Drives one level run on the game screen: the constructor reads the level, bonuses and saved
 * screen state, startLevel builds playback speed and the tile grid from the level's MIDI sequence,
 * and the nested listeners turn popup, tap and energy events into calls on pauseGame, resumeGame,
 * finishLevel, endLevel and restartGame. Score comes in through addProgress, which spawns chests
 * and falling bonuses as point thresholds are passed and returns a star level. State is shared as
 * public fields read by the grid, the view and the listener classes. saveState writes a
 * GameScreenState that startLevel later replays when isRestarted is set. onShown must run before
 * the first state change, since setState may toggle the music player it creates.
 */
package com.dradario.tiles.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.dradario.tiles.currency.CurrencyManager;
import com.dradario.tiles.handlers.OnGameProgressListener;
import com.dradario.tiles.level.ChestModel;
import com.dradario.tiles.level.LevelGenerator;
import com.dradario.tiles.level.LevelModel;
import com.dradario.tiles.model.bonuses.FallingBonusModel;
import com.dradario.tiles.model.bonuses.StartBonusModel;
import com.dradario.tiles.model.states.screens.GameScreenState;
import com.dradario.tiles.router.TilesRouter;
import com.dradario.tiles.ui.actor.bar.EnergyBar;
import com.dradario.tiles.ui.actor.popup.PopupType;
import com.dradario.tiles.ui.actor.tiles.Tile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.AnalyticsEvents;
import unnamed.BarButtons;
import unnamed.BonusManager;
import unnamed.BonusSelectPopup;
import unnamed.BonusUtils;
import unnamed.Callback2;
import unnamed.ChestBoard;
import unnamed.ChestItem;
import unnamed.ConditionalEvent;
import unnamed.EnergyListener;
import unnamed.EnergyRestorePopup;
import unnamed.EnergyStateController;
import unnamed.EventFactory;
import unnamed.FallingBonusRegistry;
import unnamed.GameConfig;
import unnamed.GameScreenView;
import unnamed.GameWindow;
import unnamed.LockedEnergyController;
import unnamed.MusicPlayer;
import unnamed.NotificationBuilder;
import unnamed.PausePopup;
import unnamed.PauseDialog;
import unnamed.PianoTilesGame;
import unnamed.PlaybackController;
import unnamed.PlayerProfile;
import unnamed.ProgressMapper;
import unnamed.ResetEnergyController;
import unnamed.ResourceFactory;
import unnamed.ResultPopup;
import unnamed.ResumeCountdown;
import unnamed.Sequence;
import unnamed.SequenceMeasure;
import unnamed.StartBonusButton;
import unnamed.TileBoard;
import unnamed.TileGridController;
import unnamed.RunPickups;
import unnamed.TileSlot;
import unnamed.TutorialAction;
import unnamed.TutorialDoubleTileDialog;
import unnamed.UnexpectedBehaviourHandler;
import unnamed.ArrayFilters;

public final class GameController implements OnGameProgressListener, TileGridController.SpeedProvider {
    /**
     * Six music bands chosen by getLearningState from the level number; onShown uses their ordinal
     * to pick the map scene music.
     */
    public enum LearningState {
        BEGGING,
        SCHOOL,
        COLLEGE,
        CONSERVATORY,
        PHILARMONIA,
        CONCERTO;
    }
   /**
    * True in jukebox mode, taken from screenState.isPaused; in that mode no star thresholds,
    * chests or falling bonuses are set up and addProgress records nothing.
    */
   public boolean jukebox;
   /**
    * Last popup shown through showPopup, reset to NONE_POPUP by hidePopup and the countdown
    * listeners; saveState stores it so a restored run can show it again.
    */
   public PopupType currentPopup = PopupType.NONE_POPUP;
   public final PianoTilesGame router;
   public final PlayerProfile progressStore;
   /**
    * Index into the GameConfig levels, taken from the screen state's tutorialStep; isFirstLevel
    * treats 0 as the first level.
    */
   public int levelNumber;
   public TileGridController tilesManager;
   public CurrencyManager currency;
   public final GameScreenView view;
   public BonusManager bonusManager;
   public LevelModel levelModel;
   public GameScreenState screenState;
   /**
    * ResetEnergyController in jukebox mode, LockedEnergyController otherwise, both wrapping the
    * services' progress listener.
    */
   public EnergyStateController spawner;
   public  boolean tutorialActive;
   /**
    * Running score; addProgress adds to it and compares it with chest keys, falling bonus keys and
    * starThresholds.
    */
   public int progressPoints = 0;
   public final List<ChestModel> collectedChests;
   /**
    * Chest actors spawned on the progress board, mapped to the chest model that produced each one.
    */
   public Map<ChestItem, ChestModel> chestsByStar = new HashMap<>();
   public List<StartBonusModel> startBonuses = new ArrayList<>();

   /**
    * Set when the player continues from a pause popup, so PauseResumeRunnable shows the COUNTER
    * popup instead of resuming at once; that runnable clears it.
    */
   boolean resumeFromPause;
   /**
    * Set by TileMoveListener.isTouchEnabled and cleared by the next addProgress call.
    */
   boolean tilesSlideBlocked = false;
   /**
    * False while the delayInput timer thread runs; volatile because that background thread writes
    * it and onEnergyMinus reads it on the game thread.
    */
   volatile boolean inputEnabled = true;
   private Thread resumeThread;
   /**
    * True while the game waits for a tutorial window, or a pause or three-star popup, to be
    * dismissed before resuming.
    */
   public boolean awaitingResume;
   public boolean continued;
   /**
    * Consumed once by TileTapListener.isTileCompleted, which then replaces pendingAction with the
    * star window.
    */
   public boolean reviveAvailable;
   public boolean replayed;
   public List<StartBonusModel> selectedBonuses = new ArrayList<>();
   /**
    * Chests not yet spawned, keyed by the score at which each appears; an entry leaves once
    * addProgress reaches its key.
    */
   private Map<Integer, ChestModel> pendingChests = new HashMap<>();
   /**
    * Falling bonuses already spawned; saveState hands this set over so a restored run removes them
    * from fallingBonuses.
    */
   private Set<Map.Entry<Integer, FallingBonusModel>> collectedBonuses = new HashSet<>();
   /**
    * Falling bonuses not yet spawned for this level; null in jukebox mode, where addProgress
    * returns before using it.
    */
   private Set<Map.Entry<Integer, FallingBonusModel>> fallingBonuses;
   /**
    * Scores needed for stars one to four, in ascending order; null in jukebox mode, where
    * getStarLevel is never reached.
    */
   private int[] starThresholds;
   private ResourceFactory midiLoader;
   /**
    * Tutorial explanation window shown after a lost energy; RestartListener and
    * RevivePopupListener clear it.
    */
   public GameWindow pendingAction;
   public PlaybackController playbackController;
   public MusicPlayer musicPlayer;
   public int collectedCoins;
   public boolean levelCompleted;
   public BarButtons barButtons;
   public State state = State.NOT_STARTED;

    /**
     * Reads everything from the view's current GameScreenState, so the view must already hold the
     * state for this level when the controller is built.
     */
    public GameController(PianoTilesGame router, GameScreenView view, ResourceFactory midiFactory) {
        this.router = router;
        this.progressStore = new PlayerProfile();
        this.currency = this.router.services.getCurrencyManager();
        this.view = view;
        this.screenState = view.getState();
        this.midiLoader = midiFactory;
        this.jukebox = screenState.isPaused;
        this.levelNumber = screenState.tutorialStep;
        AnalyticsEvents.trackTrackLevel(levelNumber);
        this.levelModel = GameConfig.getInstance().levels.get(levelNumber);
        startBonuses.addAll(screenState.selectedBonuses);
        if (screenState.startBonuses != null) {
            selectedBonuses.addAll(screenState.startBonuses);
        }
        // The start tutorial runs only when the screen state asks for it and cheats are off.
        tutorialActive = view.getState().tutorialState == GameScreenState.TutorialState.START_TUTORIAL &&
                !progressStore.isCheatsEnabled();
        collectedChests = new ArrayList<>();


        EnergyListener energyControl = router.services.getProgress();
        if (jukebox) {
            spawner = new ResetEnergyController(energyControl);
        } else {
            spawner = new LockedEnergyController(energyControl);
        }
        if (!jukebox) {
            FallingBonusRegistry registry = FallingBonusRegistry.getInstance();
            int currentLevel = levelModel.levelId;
            // Registry defaults are loaded once, the first time any non-jukebox level is built.
            if (!registry.enabled) {
                registry.applyDefaults();
                registry.enabled = true;
            }
            // Because the registry's map is copied, removals from this entry set affect only this
            // run and never the shared registry.
            fallingBonuses = new HashMap<>(registry.bonusesByLevel.get(Integer.valueOf(currentLevel))).entrySet();
            pendingChests = ProgressMapper.toChestMap(levelModel.progress);
            LevelModel.Progress progress = levelModel.progress;
            // The fourth threshold is twice the third; for example, progress points of 100, 200
            // and 300 give thresholds 100, 200, 300 and 600.
            starThresholds = new int[]{progress.progress_0_1.pointsToEnd,
                    progress.progress_1_2.pointsToEnd,
                    progress.progress_2_3.pointsToEnd,
                    progress.progress_2_3.pointsToEnd * 2};
        }
    }

    /**
     * Every path back into the level goes through the start-bonuses popup. onEnergyRestored also commits
     * the spawner after showing it.
     */
    public final class EndOfLevelListener implements EnergyRestorePopup.RestoreListener {
        @Override
        public void onStartClicked() {
            showStartPopups();
        }

        @Override
        public void onMapClicked() {
            router.route(TilesRouter.Action.GAME_OPEN_MAP);
        }

        @Override
        public void onUnlimitedBought() {
            router.services.getProgress().onEnergyChanged(3);
            showStartPopups();
        }

        @Override
        public void onEnergyRestored() {
            showStartPopups();
            spawner.onCommit();
        }
    }

    /**
     * Only a real change counts. The first move away from NOT_STARTED toggles the music player on
     * every level except the first, so musicPlayer must already exist from onShown.
     */
    void setState (State state) {
        if (this.state != state) {
            if (this.state == State.NOT_STARTED && !isFirstLevel()) {
                musicPlayer.toggle();
            }
            this.state = state;
        }
    }

    public enum State {
        NOT_STARTED, RESUMED, PAUSED, FINISHED;
    }

   /**
    * Ends the run when the last energy is gone. Jukebox runs leave straight away, three stars end
    * the level, and fewer stars open the PRE_COMPLETED popup.
    */
   void finishLevel () {
       this.pauseGame();
       // The state is set directly after pauseGame so that it ends as FINISHED rather than PAUSED.
       this.state = State.FINISHED;
       if (this.jukebox) {
           this.router.route(TilesRouter.Action.GAME_FINISH_JUKEBOX);
           return;
       }
       if (this.tilesManager.stars == 3) {
           this.endLevel();
           return;
       }
       this.showPopup(PopupType.PRE_COMPLETED);
   }

   public void showStartPopups() {
        this.hidePopup(PopupType.RESTORE_ENERGY);
        this.showPopup(PopupType.START_BONUSES);
    }


    /**
     * Records the popup, then shows it. On every level except the first, the view stays
     * interactive unless the popup is RESTORE_ENERGY or START_BONUSES.
     */
    public void showPopup(PopupType type) {
        currentPopup = type;
        switch (type) {
            case PRE_COMPLETED:
                // On the first level two stars are enough to end without the popup; otherwise this
                // case falls through to default and the popup is shown.
                if (isFirstLevel() && ( tilesManager.stars >= 2 )) {
                    endLevel();
                    return;
                }
            default:
                view.showPopup(type);
                if (!isFirstLevel() ) {
                    boolean inGame = ! (type == PopupType.RESTORE_ENERGY  || type == PopupType.START_BONUSES);
                    view.setInteractive(inGame);
                }
        }
    }

    /**
     * Clears currentPopup whatever type is hidden; only PAUSE and THREE_STARS also end the wait
     * for a resume.
     */
    void hidePopup(PopupType type) {
        currentPopup = PopupType.NONE_POPUP;
         switch (type) {
              case PAUSE:
              case THREE_STARS:
                   awaitingResume = false;
                  break;
              default: break;
         }
        view.hidePopup(type);
    }

    /**
     * Does the same steps as pauseGame without touching the top bar or the state; startLevel uses
     * it while the grid is built.
     */
    private void stopGameplay() {
        if (tilesManager != null) {
            tilesManager.clearTiles();
        }
        if (bonusManager != null) {
            bonusManager.updateBonusPanel();
        }
        view.onPause();
    }

    /**
     * Builds the run: sends analytics, prepares playback speed and the tile grid from the level's
     * MIDI sequence, then, for a restored run, reapplies the saved score, pickups, grid position
     * and popup. tilesManager and bonusManager must be set beforehand, because initPlayback and
     * the grid setup read them.
     */
    public void startLevel() {
        int level = levelNumber;
        // Tutorial start events go out for nonzero levels up to 4 and for level 9, numbered from
        // one in the event name; for example, level 3 sends level_4_started.
        if (level != 0 && level <= 4 || level == 9) {
            String eventName = "level_" + (level + 1) + "_started";
            AnalyticsEvents.createTutorialEvent().addProperty("event", eventName).sendTo(AnalyticsEvents.getAnalytics());
        }
        EventFactory.createEvent("level_first_try").addProperty("level_number", level)
                .addFunctionProperty("time", new AnalyticsEvents.TutorialTimeProvider()).sendTo(AnalyticsEvents.getAnalytics());
        EventFactory.createEvent("before_level_stats").addProperty("level_number", level)
                .addFunctionProperty("1_stars", AnalyticsEvents.countLevelsWithStars(1))
                .addFunctionProperty("2_stars", AnalyticsEvents.countLevelsWithStars(2))
                .addFunctionProperty("3_stars", AnalyticsEvents.countLevelsWithStars(3))
                .sendTo(AnalyticsEvents.getAnalytics());
        AnalyticsEvents.createLevelStartedEvent(level).sendTo(AnalyticsEvents.getAnalytics());
        EventFactory.createEvent("overplay_level").addCondition(new AnalyticsEvents.StarAtLevelCondition(level))
                .addProperty("level_number", Integer.valueOf(level))
                .addFunctionProperty("max_achieved_stars", AnalyticsEvents.maxStarsAtLevel(level))
                .addFunctionProperty("max_level_number", new AnalyticsEvents.MaxLevelNumberProvider())
                .sendTo(AnalyticsEvents.getAnalytics());
        AnalyticsEvents.trackStarsAtCurrentLevel(0);
        logEvent("startLevel");
        // finished is set before stopGameplay clears the tiles; onEnergyMinus ignores misses while
        // it is false.
        tilesManager.finished = true;
        stopGameplay();
        // A restored run shows its saved popup at the end instead of START.
        if (!screenState.isRestarted) {
            showPopup(PopupType.START);
        }
        if (!jukebox) {
            view.onResume();
            router.platform.handleMessage(28793, new NotificationBuilder()
                    .withValue(0));
        }
        Sequence sequence = midiLoader.createResource(levelModel.midi);
        // Without a sequence the grid is never activated and the restore branch is skipped.
        if (sequence == null) {
            UnexpectedBehaviourHandler.getInstance().reportIllegalState("Can't find midi file");
            return;
        }
        initPlayback();
        // The measured value divided by 120 becomes midiTempoScale: a measure of 120 gives 1.0,
        // and 180 gives 1.5.
        float tempoFactor = SequenceMeasure.measure(sequence);

        // Tempo and rate depend on the chosen jukebox difficulty, otherwise on the level itself
        PlaybackController playback = this.playbackController;
        GameScreenState screen = this.screenState;
        float tempo;
        // screen.isPaused is the jukebox flag. maxEnergy 13, 14 and 15 select the easy, medium and
        // hard jukebox values, and any other value is reported and falls back to easy.
        if (screen.isPaused) {
            LevelModel.JukeboxTemps jukeboxTemps = playback.levelModel.jukeboxTemps;
            switch (screen.maxEnergy) {
                case 13:
                    tempo = jukeboxTemps.easy;
                    break;
                case 14:
                    tempo = jukeboxTemps.medium;
                    break;
                case 15:
                    tempo = jukeboxTemps.hard;
                    break;
                default:
                    tempo = UnexpectedBehaviourHandler.getInstance()
                            .reportAndReturn("illegal enum value : " + screen.maxEnergy, Float.valueOf(jukeboxTemps.easy))
                            .floatValue();
                    break;
            }
        } else {
            tempo = playback.levelModel.tempo;
        }
        playback.tempo = tempo;
        playback.midiTempoScale = tempoFactor / 120.0F;
        float rate;
        // Rate is chosen the same way, except that an unknown value falls back to the level's own
        // rate without a report.
        if (screen.isPaused) {
            LevelModel.JukeboxRates jukeboxRates = playback.levelModel.jukeboxRates;
            switch (screen.maxEnergy) {
                case 13:
                    rate = jukeboxRates.easy;
                    break;
                case 14:
                    rate = jukeboxRates.medium;
                    break;
                case 15:
                    rate = jukeboxRates.hard;
                    break;
                default:
                    rate = playback.levelModel.rate;
                    break;
            }
        } else {
            rate = playback.levelModel.rate;
        }
        playback.rate = rate;
        // Worked example: worldHeight 1200 and rate 2 give 1200 × 2.0833333 / 60 / 2 ≈ 20.83.
        playback.baseSpeed = GameConfig.getInstance().worldHeight * 2.0833333F / 60.0F / playback.rate;
        playback.speedSteps = ProgressMapper.buildSpeedModels(playback.levelModel, screen);

        TileGridController grid = this.tilesManager;
        LevelModel model = this.levelModel;
        int number = levelNumber;
        int difficulty = this.screenState.maxEnergy;
        // spawnQueue is consumed during play, while activeQueue keeps the full copy that
        // onGameProgressUpdate uses to refill it on each loop.
        grid.currentIndex = number;
        grid.level = model;
        grid.spawnQueue = LevelGenerator.generateLevelModel(sequence, playback.baseSpeed, difficulty);
        grid.activeQueue = new Array<>(grid.spawnQueue);
        RunPickups layout = grid.progressRecord;
        // The run's coin and chest records are cleared so a rebuilt grid starts with none.
        layout.coins.clear();
        layout.chests.clear();
        GameController owner = grid.controller;
        // The last slot's y sets the progress board's length, so the generated queue must not be
        // empty.
        float lastY = grid.spawnQueue.get(grid.spawnQueue.size - 1).position.y;
        Array<TileSlot> slots = grid.spawnQueue;
        float levelRate = model.rate;
        grid.progressBar = owner.view.createChestBoard(lastY, slots, levelRate);
        grid.progressBar.callback = new TileGridController.PickupRecorder(grid);
        grid.controller.bonusManager.chestBoard = grid.progressBar;
        // One update with a single-frame step places the first tiles before the progress bar is
        // refreshed.
        grid.update(0.016666668F, true);
        grid.updateProgressBar();
        grid.isActive = true;

        // For a restored run the order matters: fallingBonuses and pendingChests are trimmed
        // before addProgress(0), so nothing already collected spawns twice.
        if (screenState.isRestarted) {
            setState(State.PAUSED);
            progressPoints = screenState.score;
            collectedChests.addAll(screenState.chests);
            collectedCoins = screenState.coins;
            view.showHud();
            collectedBonuses.addAll(screenState.fallingBonuses);
            fallingBonuses.removeAll(collectedBonuses);
            // removeChestsBelow keeps a chest keyed exactly at the saved score, and addProgress(0)
            // then spawns it because it checks key <= score. With a score of 200, a chest at 150
            // is dropped and a chest at 200 is spawned.
            removeChestsBelow(pendingChests, progressPoints);
            addProgress(0);
            selectedBonuses = screenState.startBonuses;
            spawner.setHolder(screenState.chestListener);
            TileGridController savedGrid = this.tilesManager;
            TileGridController.TileSpawnData gridState = screenState.bonusListener;
            // gridState holds what saveState packed from the grid. EMPTY_STATE means the grid was
            // not active at that time, so only the bonuses and the popup are restored.
            if (gridState != TileGridController.EMPTY_STATE) {
                savedGrid.tileLayer.dragging = gridState.isLocked;
                float groupY = gridState.scale;
                savedGrid.tileLayer.setY(groupY);
                // Only the slots that SlotsInViewFilter accepts for the saved layer y are kept,
                // before the update runs.
                savedGrid.spawnQueue = ArrayFilters.filter(savedGrid.spawnQueue, new TileGridController.SlotsInViewFilter(savedGrid, groupY));
                savedGrid.progressBar.setY(groupY);
                savedGrid.update(0.0F, true);
                int stars = gridState.level;
                int loops = gridState.tileCount;
                savedGrid.stars = stars;
                savedGrid.tileCount = loops;
                savedGrid.updateProgressBar();
                if (gridState.tiles != null && !gridState.tiles.isEmpty()) {
                    // Tiles that saveState took from getTiles are removed again.
                    savedGrid.removeTiles(gridState.tiles);
                }
                if (gridState.isBonus) {
                    float chestY = gridState.rate;
                    int chestStars = gridState.index;
                    if (savedGrid.progressBar != null) {
                        savedGrid.progressBar.spawnChest(chestY, chestStars);
                    }
                }
                if (gridState.isHidden) {
                    savedGrid.finished = true;
                }
            }
            bonusManager.activateBonuses(screenState.dropListener);
            showPopup(screenState.popupType);
        }
    }

    /**
     * Leaves the level for good: the grid is restored, the level is marked passed unless the run
     * is in jukebox mode, and the route depends on mode and stars. Jukebox goes to
     * GAME_FINISH_JUKEBOX, one or more stars go to GAME_COMPLETED, and zero stars go to the map.
     */
    void endLevel() {
        spawner.stateListener = null;
        spawner.setLockedCount(3);
        tilesManager.restore();
        if (!jukebox) {
            this.progressStore.markLevelPassed(levelNumber);
        }
        router.route(jukebox
            ? TilesRouter.Action.GAME_FINISH_JUKEBOX
            : getStage() > 0
                    ? TilesRouter.Action.GAME_COMPLETED
                    : TilesRouter.Action.GAME_OPEN_MAP
        );
    }

    /**
     * Three stars: the level counts as passed at once, even if the run then goes on.
     */
    public void completeLevel() {
        levelCompleted = true;
        if (!jukebox) {
            progressStore.markLevelPassed(levelNumber);
        }
    }

    /**
     * The playback controller is created once and reused on restarts. A saved speed multiplier
     * replaces its own only when positive, and the current star count is copied in on every call.
     */
    public void initPlayback() {
        if ( playbackController == null ) {
            playbackController = new PlaybackController(levelModel, bonusManager);
        }
        float multiplier = screenState.speedMultiplier;
        if (multiplier > 0.0f) {
            playbackController.speedMultiplier = multiplier;
        }
        playbackController.starLevel = tilesManager.stars;
    }

    /**
     * Adds delta to the score and returns the star level reached, or 0 in jukebox mode. Each chest
     * whose key the score has reached spawns at the board's current scroll offset. Keys are
     * collected first and removed after the loop, so the map is not changed while it is being
     * iterated.
     */
    public final int addProgress(int delta) {
        progressPoints += delta;
        if (jukebox) {
            return 0;
        }
        view.showScore(progressPoints);
        if (tilesSlideBlocked) {
            tilesSlideBlocked = false;
        }
        List<Integer> toRemove = new ArrayList<>();
        for (Map.Entry<Integer, ChestModel> entry : pendingChests.entrySet()) {
            if (entry.getKey() <= progressPoints) {
                toRemove.add(entry.getKey());
                int chestStars = entry.getValue().onStarNumber;
                ChestBoard board = tilesManager.progressBar;
                ChestItem chestActor = board.spawnChest(board.getScrollOffset(), chestStars);
                if (null != chestActor) {
                    chestsByStar.put(chestActor, entry.getValue());
                }
            }
        }
        for (Integer i : toRemove) {
            pendingChests.remove(i);
        }
        // Only the first falling bonus that has been reached is spawned per update
        Iterator<Map.Entry<Integer, FallingBonusModel>> iterator = fallingBonuses.iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, FallingBonusModel> entry = iterator.next();
            if (entry.getKey() <= progressPoints) {
                FallingBonusModel model = entry.getValue();
                bonusManager.spawnBonus(model);
                collectedBonuses.add(entry);
                // Removing the entry through the set and returning at once means the iterator is
                // never used after the change.
                fallingBonuses.remove(entry);
                return this.getStarLevel(progressPoints);
            }
        }
        return this.getStarLevel(progressPoints);
    }

    /**
     * Scans the thresholds from highest to lowest and returns the index plus one of the first one
     * met. With thresholds 100, 200, 300 and 600, a score of 250 gives 2, 600 gives 4 and 50 gives
     * 0.
     */
    private int getStarLevel(int progress) {
        for (int i = starThresholds.length - 1; i >= 0; --i) {
            int star = starThresholds[i];
            if (progress >= star) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Handles a lost energy after a missed or wrong tap. It is ignored while input is delayed,
     * while bonus tiles are pending or a bonus is active, while the grid is paused, and until
     * grid.finished is set. During the start tutorial no energy is spent: a window explains the
     * mistake and the game pauses until that window is dismissed.
     */
    public final void onEnergyMinus(EnergyMinusReason reason, Tile tile) {
        boolean blocked = bonusManager != null && bonusManager.hasPendingTiles();
        boolean canTap = bonusManager != null && bonusManager.bonusActive;
         if (!inputEnabled || blocked || canTap) {
             return;
         }
        if (tilesManager.paused || !tilesManager.finished ) {
            return;
        }
        String energyReason;
        switch(reason) {
            case TILE_FALL:
                energyReason = "missed_tile";
                break;
            case MISS_TOUCH:
                energyReason = "misclick";
                break;
            case TOO_LONG_DOUBLE:
                energyReason = "double_tile";
                break;
            case BOMB_TOUCH:
                energyReason = "bomb";
                break;
            default:
                // An unknown reason is reported and logged as undefined rather than thrown.
                energyReason = UnexpectedBehaviourHandler.getInstance().reportAndReturn("undefined reason : " + reason,"undefined") ;
                break;
        }
        AnalyticsEvents.trackEnergyLost(energyReason);
        boolean tutorial = isStartTutorial();
        if (tutorial) {
            switch (reason) {
                case TILE_FALL:
                    pendingAction = view.createWindow(ResultPopup.ArgType.tileToken, tile);
                    break;
                case MISS_TOUCH:
                    pendingAction = view.createWindow(ResultPopup.ArgType.voidToken, null);
                    break;
                default:
                    break;
            }
            pauseGame();
            awaitingResume = true;
            return;
        }
        // Input is frozen for the configured time after each fail; further misses in that window
        // return early above.
        long timeout = GameConfig.getInstance().gamePlayFeature.getTimeBetweenFail();
        delayInput(timeout);
        view.hideHud();
        // Below three stars the spawner's onReset runs; at three stars the run ends through
        // finishLevel instead.
        if (getStage() < 3) {
            spawner.onReset();
        } else {
            finishLevel();
        }
    }

    /**
     * Starts at most one timer thread. A call made while one is running is ignored, so it does not
     * extend the delay. The flag is set back even if the sleep is interrupted.
     */
    public final void delayInput(long timeout) {
        if (resumeThread == null || !resumeThread.isAlive()) {
            inputEnabled = false;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(timeout);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    inputEnabled = true;
                }
            };
            resumeThread = new Thread(runnable);
            resumeThread.start();
        }
    }

    public final int getStage() {
        return tilesManager.stars;
    }

    @Override
    public final void onGameProgressUpdate() {
        TileGridController grid = this.tilesManager;
        grid.tileCount++;
        grid.spawnQueue = new Array<>(grid.activeQueue);
        grid.tileLayer.clearChildren();
        grid.tileLayer.setY(GameConfig.getInstance().worldHeight);
        grid.progressBar.setY(grid.tileLayer.getY());
        grid.tileLayer.dragging = false;
        grid.spawnedTiles.clear();
    }

    @Override
    public final float getBaseSpeed() {
        // Both SpeedProvider values need initPlayback to have run first.
        return playbackController.baseSpeed;
    }

    @Override
    public final float getSpeedMultiplier() {
        return playbackController.currentSpeed();
    }

    /**
     * Returns a new list holding both bonus lists, sorted by position; the fields themselves keep
     * their order.
     */
    public final List<StartBonusModel> getAllBonuses() {
        List<StartBonusModel> models = new ArrayList<>(startBonuses);
        models.addAll(selectedBonuses);
        BonusUtils.sortByPosition(models);
        return models;
    }

    private static void unbuyBonuses(List<StartBonusModel> list) {
        for (StartBonusModel model: list) {
             model.setBought(false);
        }
    }

    // Restarts the level (restart) or replays it, paying for it unless the game is in jukebox mode
    private void restartGame(boolean restart) {
        // screenState.isPaused is the jukebox flag, so jukebox runs restart and replay for free.
        boolean hasFreeReplays = screenState.isPaused;
        if (restart) {
            // A restart costs soft currency only for gold users; everyone else restarts for free.
            // Without enough currency the route goes to the shop path and nothing else changes.
            if (progressStore.isGoldUser()) {
                int restartPrice = GameConfig.getInstance().priceFeature.getRestartSoft();
                if (!hasFreeReplays && !currency.canBuyForSoft(restartPrice)) {
                    router.route(TilesRouter.Action.GAME_RESTART_NO_CURRENCY);
                    AnalyticsEvents.trackShopLevel();
                    return;
                }
                if (!hasFreeReplays) {
                    currency.addSoftCurrency(-restartPrice);
                    AnalyticsEvents.trackCurrencyUse("game_restart", true, restartPrice);
                }
            }
        } else {
            // Outside jukebox mode, a replay always costs hard currency.
            int replayPrice = GameConfig.getInstance().priceFeature.getReplayHard();
            if (!hasFreeReplays && !currency.canBuyForHard(replayPrice)) {
                router.route(TilesRouter.Action.GAME_REPLAY_NO_CURRENCY);
                AnalyticsEvents.trackShopLevel();
                return;
            }
            if (!hasFreeReplays) {
                currency.addHardCurrency(-replayPrice);
                AnalyticsEvents.trackCurrencyUse("game_replay", false, replayPrice);
            }
        }
        replayed = true;
        GameScreenView gameView = this.view;
        boolean replay = !restart;
        // The new state keeps the tutorial step, which the next controller reads as its level
        // number.
        GameScreenState state = new GameScreenState(screenState.animated).setTutorialStep(screenState.tutorialStep);
        List<StartBonusModel> bonuses = getAllBonuses();
        // A restart marks the bonuses picked during this run as not bought; a replay keeps them
        // bought.
        if (!replay) {
            unbuyBonuses(selectedBonuses);
        }
        GameScreenState.TutorialState tutorialState = view.getState().tutorialState;
        // In any tutorial state other than NONE and START_TUTORIAL, all bonuses are marked as not
        // bought.
        if (tutorialState != GameScreenState.TutorialState.NONE &&
                tutorialState != GameScreenState.TutorialState.START_TUTORIAL) {
            unbuyBonuses(bonuses);
        }
        state.selectedBonuses = bonuses;
        state.isPaused = jukebox;
        state.maxEnergy = screenState.maxEnergy;
        state.isMuted = replay;
        gameView.restoreState(state);
        if (restart) {
            AnalyticsEvents.trackEnergySource("restart");
        } else {
            AnalyticsEvents.trackEnergySource("replay");
        }
        spawner.onCommit();
        router.route(TilesRouter.Action.GAME_RESTART);
    }

    /**
     * Writes a snapshot of the run into the view so that a later controller's startLevel can
     * rebuild it. isRestarted is set only outside jukebox mode and after the run has left
     * NOT_STARTED, which is what sends startLevel into its restore branch. collectedBonuses and
     * collectedChests are stored as the same objects, not copies, and bonusManager must be set.
     */
    public void saveState() {
        GameScreenState state = new GameScreenState(tutorialActive);
        if (playbackController != null) state.speedMultiplier = playbackController.speedMultiplier;
        state = state.setTutorialStep(screenState.tutorialStep);
        state.isRestarted = !jukebox && this.state != State.NOT_STARTED;
        state.score = progressPoints;
        TileGridController grid = this.tilesManager;
        // An inactive grid stores EMPTY_STATE, which startLevel skips; an active grid needs its
        // progressBar.
        state.bonusListener = grid.isActive
                ? new TileGridController.TileSpawnData(grid.stars, grid.tileCount, grid.progressBar.chestPending,
                        grid.progressBar.spawnLevel, grid.progressBar.spawnY, grid.getTiles(),
                        grid.tileLayer.getY(), grid.tileLayer.dragging, grid.finished || grid.paused)
                : TileGridController.EMPTY_STATE;
        state.selectedBonuses = new ArrayList<>(startBonuses);
        state.startBonuses = new ArrayList<>(selectedBonuses);
        state.isPaused = jukebox;
        state.fallingBonuses = collectedBonuses;
        state.maxEnergy = screenState.maxEnergy;
        state.popupType = currentPopup;
        state.chestListener = spawner.getHolder();
        state.dropListener = bonusManager.snapshot();
        state.popupType = currentPopup;
        state.coins = collectedCoins;
        state.chests = collectedChests;
        view.restoreState(state);
    }

    /**
     * Jukebox runs never count as the start tutorial.
     */
    public final boolean isStartTutorial() {
        return view.getState().tutorialState == GameScreenState.TutorialState.START_TUTORIAL
                && tutorialActive && !screenState.isPaused;
    }

    public final boolean isFirstLevel() {
        return levelNumber == 0;
    }

    public final boolean isJukebox() {
        return screenState.isPaused;
    }

    /**
     * Levels fall into bands of six: 0 to 5 give BEGGING, 6 to 11 SCHOOL, and so on up to 30 to 35
     * for CONCERTO. Negative levels and levels of 36 or more also give BEGGING; for example, level
     * 13 gives COLLEGE.
     */
    public final LearningState getLearningState() {
        int level = levelNumber;
        if (level < 0 || level >= 6) {
            if (level >= 6 && level < 12) {
                return LearningState.SCHOOL;
            }
            if (level >= 12 && level < 18) {
                return LearningState.COLLEGE;
            }
            if (level >= 18 && level < 24) {
                return LearningState.CONSERVATORY;
            }
            if (level >= 24 && level < 30) {
                return LearningState.PHILARMONIA;
            }
            if (level >= 30 && level < 36) {
                return LearningState.CONCERTO;
            }
        }
        return LearningState.BEGGING;
    }

    /**
     * When the resume countdown ends, resumes play, clears the popup and wait flags, marks the run
     * as continued, and shows the HUD again outside jukebox mode.
     */
    public final class PopupCloseListener implements ResumeCountdown.FinishListener {
        @Override
        public void onFinished() {
            resumeGame();
            currentPopup = PopupType.NONE_POPUP;
            awaitingResume = false;
            continued = true;
            if (!jukebox) {
                view.showHud();
            }
        }
    }

     /**
      * Checks the tutorial tile. Once reviveAvailable is set, the first check swaps the
      * explanation window for one showing the star count and returns true; its onAction, inherited
      * from RestartListener, resumes the game.
      */
     public final class TileTapListener extends RestartListener implements TutorialDoubleTileDialog.TileStateCheck {
        private final Tile tile;
        public TileTapListener (Tile tile) {
            this.tile = tile;
        }

         @Override
         public boolean isTileCompleted() {
               view.highlightTile(tile);
               if (reviveAvailable) {
                   pendingAction.remove();
                   view.createWindow(ResultPopup.ArgType.intToken, Integer.valueOf(tilesManager.stars));
                   reviveAvailable = false;
                   return true;
               }
               return false;
         }
    }

    /**
     * Moves a start bonus from the offered list into the selected list, the view and the bonus
     * panel, so getAllBonuses still returns it exactly once.
     */
    public final class BonusClickListener extends ClickListener {
        private StartBonusButton button;
        public BonusClickListener(StartBonusButton button) {
            this.button = button;
        }
        @Override
        public void clicked(InputEvent event, float x, float y) {
            view.addStartBonus(button);
            bonusManager.getBonusPanel().addBonus(button);
            StartBonusModel model = button.model;
            startBonuses.remove(model);
            selectedBonuses.add(model);
        }
    }

    /**
     * Starts the level first, and only then replaces startBonuses with the chosen models and
     * passes them to the view.
     */
    public final class StartBonusesListener implements BonusSelectPopup.Callback2 {
        @Override
        public void onBonusesSelected(List<StartBonusModel> models) {
            AnalyticsEvents.trackTutorialEvent("start_level_tap");
            hidePopup(PopupType.START_BONUSES);
            startLevel();
            startBonuses = new ArrayList<>(models);
            view.setStartBonuses(startBonuses);
            view.restoreBonuses();
        }
    }

    public final class ReplayOfferListener implements PausePopup.PauseListener {
        @Override
        public void onReplay() {
            restartGame(false);
        }

        @Override
        public void onSongsList() {
            restartGame(false);
        }

        @Override
        public void onContinue() {
            // resumeFromPause makes PauseResumeRunnable run the countdown, and hiding both popups
            // clears awaitingResume.
            resumeFromPause = true;
            hidePopup(PopupType.PAUSE);
            hidePopup(PopupType.THREE_STARS);
        }

        @Override
        public void onRewards() {
            endLevel();
        }
    }

    /**
     * Once the screen is first shown: levels above 0 play their band's music (map_scene_0 to 5)
     * from the moment the level leaves NOT_STARTED.
     */
    public void onShown() {
        musicPlayer = new MusicPlayer("map_scene_" + getLearningState().ordinal());
    }

    public static void logEvent(String string) {
        Gdx.app.log("GameController", string);
    }

    /**
     * Dismissing a tutorial window drops pendingAction, clears the view's tiles and resumes play.
     */
    public class RestartListener implements TutorialAction {
        @Override
        public final void onAction() {
            pendingAction = null;
            view.clearTiles();
            awaitingResume = false;
            resumeGame();
        }
    }

    public final ReplayOfferListener createReplayListener() {
        return new ReplayOfferListener();
    }

    /**
     * Marks the top bar as paused and moves to PAUSED, which may start the music when leaving
     * NOT_STARTED. The null checks cover calls made before the managers are set.
     */
    public void pauseGame() {
        logEvent("onGamePaused prevState : " + state);
        view.getTopBar().setPaused(true);
        setState(State.PAUSED);
        if (tilesManager != null ) {
            tilesManager.clearTiles();
        }
        if (bonusManager != null) {
            bonusManager.updateBonusPanel();
        }
        view.onPause();
    }

    /**
     * From RESUMED it pauses and shows PAUSE. From PAUSED it acts only when PAUSE is the current
     * popup, setting resumeFromPause so that PauseResumeRunnable runs the countdown. NOT_STARTED
     * and FINISHED are ignored.
     */
    public final void togglePause() {
        switch (this.state) {
            case RESUMED: 
                pauseGame();
                this.showPopup(PopupType.PAUSE);
                break;
            case PAUSED: 
                if (currentPopup != PopupType.PAUSE) {
                    break;
                }
                resumeFromPause = true;
                this.hidePopup(PopupType.PAUSE);
                break;
            default:
                break;
        }
    }

    /**
     * Returns to RESUMED, and re-enables touches on the tile layer's children only when
     * grid.finished is set; otherwise the grid stays paused.
     */
    void resumeGame() {
        logEvent("onGameResumed prevState : " + state);
        view.getTopBar().setPaused(false);
        view.onPause();
        setState(State.RESUMED);
        if (tilesManager != null) {
            logEvent("tilesManager resumed");
            TileGridController grid = tilesManager;
            if (grid.finished) {
                grid.paused = false;
                grid.tileLayer.setTouchable(Touchable.childrenOnly);
            }
        }
        if (bonusManager != null) {
            logEvent("bonus manager resumed");
            bonusManager.showBonusTiles();
        }
        view.restart();
    }

    /**
     * Both checks return false. When no bonus tiles are pending, canTouch sets the bonus board's
     * scale to the tile's y on the board, but never below TileBoard.unitSize. isTouchEnabled sets
     * tilesSlideBlocked until the next addProgress.
     */
    public final class TileMoveListener implements TileGridController.TouchGate {
        @Override
        public boolean canTouch(Tile tile) {
            if (bonusManager != null && !bonusManager.hasPendingTiles()) {
                TileBoard board = bonusManager.board;
                board.scale = Math.max(board.getY() + tile.getY(), TileBoard.unitSize);
            }
            return false;
        }

        @Override
        public boolean isTouchEnabled() {
            tilesSlideBlocked = true;
            return false;
        }
    }

    /**
     * Drops chests whose key is strictly below y and leaves a null map alone; keys are collected
     * first so the map is not changed during iteration.
     */
    private static void removeChestsBelow (Map<Integer, ChestModel> pending, int y) {
        if (pending != null) {
            List<Integer> toRemove = new ArrayList<Integer>();
            for (Map.Entry<Integer, ChestModel> pair : pending.entrySet()) {
                int key = pair.getKey();
                if (key < y) {
                    toRemove.add(pair.getKey());
                }
            }
            for (Integer i : toRemove) {
                pending.remove(i);
            }
        }
    }

    /**
     * Works like PopupCloseListener but neither sets continued nor shows the HUD, and it ends with
     * view.stopAll.
     */
    public final class GameResumeListener implements ResumeCountdown.FinishListener {

        @Override
        public void onFinished() {
            awaitingResume = false;
            currentPopup = PopupType.NONE_POPUP;
            resumeGame();
            view.stopAll();
        }
    }

    /**
     * Sends a tutorial event only when the last level's stars are below three, with its name taken
     * from LastLevelStarsNameProvider, then resumes play the way RestartListener does.
     */
    public final class RevivePopupListener implements ResultPopup.ClickCallback {
        @Override
        public void onClick() {
            ConditionalEvent dismissEvent = AnalyticsEvents
                    .createTutorialEvent()
                    .addCondition(new AnalyticsEvents.LastLevelStarsBelowThreeCondition());
            AnalyticsEvents.LastLevelStarsNameProvider dismissValue = new AnalyticsEvents.LastLevelStarsNameProvider();
            dismissEvent.computedValues.put("event", dismissValue);
            dismissEvent.sendTo(AnalyticsEvents.getAnalytics());

            pendingAction = null;
            view.clearTiles();
            awaitingResume = false;
            resumeGame();
        }
    }

    /**
     * Ends the level when no energy is filled. At three stars the first update counts one extra
     * and uses up the bonus whether or not the bar was empty; the flag lasts for the whole
     * controller.
     */
    public final Callback2<EnergyBar.EnergyState[]> energyListener = new Callback2<EnergyBar.EnergyState[]>() {
        private boolean bonusTickUsed;
        @Override
        public void handle(EnergyBar.EnergyState[] state) {
            int energy = EnergyStateController.countFilled(state);
            boolean canUseBonusLive = getStage() == 3 && !bonusTickUsed;
            if (canUseBonusLive) {
                energy++;
                bonusTickUsed = true;
            }
            if (energy == 0) {
                finishLevel();
            }
        }

        @Override
        public boolean canRepeat() {
            return false;
        }
    };

    /**
     * With enough hard currency, commits the spawner, closes PRE_COMPLETED, lifts the tiles and
     * chests and shows the COUNTER popup; otherwise it routes to the no-currency screen. onTimeout
     * ends the level and onRestart runs a charged restart.
     */
    public final class ContinueOfferListener implements PauseDialog.ResultListener {
        @Override
        public void onContinue() {
            int continuePrice = GameConfig.getInstance().priceFeature.getContinueHard();
            AnalyticsEvents.trackEnergySource("continue");
            if (currency.canBuyForHard(continuePrice)) {
                currency.addHardCurrency(-continuePrice);
                AnalyticsEvents.trackCurrencyUse("game_continue", false, continuePrice);
                spawner.onCommit();
                hidePopup(PopupType.PRE_COMPLETED);
                // Push the tiles and chests back up by one screen so the player can go on
                TileGridController grid = tilesManager;
                // For example, a layer at y -100 with worldHeight 1200 moves to 1100.
                float offset = GameConfig.getInstance().worldHeight;
                if (grid.tileLayer != null) {
                    grid.tileLayer.setY(grid.tileLayer.getY() + offset);
                }
                if (grid.progressBar != null) {
                    grid.progressBar.setY(grid.progressBar.getY() + offset);
                }
                showPopup(PopupType.COUNTER);
            } else {
                router.route(TilesRouter.Action.GAME_CONTINUE_NO_CURRENCY);
                AnalyticsEvents.trackShopLevel();
            }
        }

        @Override
        public void onTimeout() {
            endLevel();
        }

        @Override
        public void onRestart() {
            restartGame(true);
        }
    }

    public final void setViewOffset(float x, float y) {
        view.setDragOffset(x, y);
    }

}
