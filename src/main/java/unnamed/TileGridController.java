/*
 * Runs the falling-tile board for one level. Each update scrolls the tile layer and the coin board
 * down at a frame-scaled speed, spawns queued slots as they come near view, and retires tiles that
 * leave the bottom. As the tile listener it turns touches, releases, swipes and drag ends into
 * star progress or energy penalties through the GameController. Star changes drive analytics, the
 * energy controller's lock count and the ChestBoard's coin spacing. PickupRecorder records coins
 * and chests during the run, and restore writes them to the profile.
 */
package unnamed;
import com.dradario.tiles.level.ChestModel;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.dradario.tiles.game.GameController;
import com.dradario.tiles.handlers.OnGameProgressListener;
import com.dradario.tiles.level.LevelModel;
import com.dradario.tiles.ui.actor.popup.PopupType;
import com.dradario.tiles.ui.actor.tiles.Tile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class TileGridController implements TileListener {

    /**
     * Supplied by the GameController's inner TileMoveListener; canTouch is called on single-step
     * touches and isTouchEnabled at drag end.
     */
    public interface TouchGate {
        boolean isTouchEnabled();

        boolean canTouch(Tile tile);
    }

    /**
     * All-zero spawn data with an empty slot list; the field is not final, so any reassignment is
     * seen by every user.
     */
    public static TileSpawnData EMPTY_STATE = new TileSpawnData(0, 0, false, 0, 0, new ArrayList<TileSlot>(), 0, false, false);

    /**
     * Spawn settings with final fields; the tiles list reference is stored as given, so the list's
     * contents can still change.
     */
    public static final class TileSpawnData {

        public final boolean isBonus;
        public final boolean isLocked;
        public final boolean isHidden;
        public final float rate;
        public final float scale;
        public final List<TileSlot> tiles;
        public final int tileCount;
        public final int index;
        public final int level;

        public TileSpawnData(int level, int tileCount, boolean isBonus, int index, float rate,
                             List<TileSlot> tiles, float scale, boolean isLocked, boolean isHidden) {
            this.level = level;
            this.tileCount = tileCount;
            this.isBonus = isBonus;
            this.index = index;
            this.rate = rate;
            this.tiles = tiles;
            this.scale = scale;
            this.isLocked = isLocked;
            this.isHidden = isHidden;
        }
    }

    public interface SpeedProvider {
        float getSpeedMultiplier();
        float getBaseSpeed();
    }

    public final PlatformApp context;
    public final GameController controller;
    private final TouchGate touchGate;
    /**
     * The same object as controller, used through SpeedProvider to scale scrolling.
     */
    public final SpeedProvider listener;
    public final TileBoard tileLayer;
    /**
     * Coins and chests picked up this run; PickupRecorder appends to it and restore writes it to
     * the profile.
     */
    public final RunPickups progressRecord;
    /**
     * Slots in spawn order; update scans every entry on each call, and spawning the last index
     * sets the layer's dragging flag.
     */
    public Array<TileSlot> spawnQueue;
    public Array<TileSlot> activeQueue;

    public LevelModel level;
    /**
     * Spawned tiles keyed by slot x; a present key stops that slot from spawning again.
     */
    public HashMap<Integer, Tile> spawnedTiles;
    public int currentIndex;
    public int tileCount;
    /**
     * Star count kept within 0 to 3 by awardStars; it also sets the points per star step.
     */
    public int stars = 0;
    public boolean isActive;
    public boolean finished;
    public boolean paused;
    /** Set when the app comes back while the level runs; nothing reads it yet. */
    public boolean resumed;
    /**
     * Coin board scrolled with the tiles; update dereferences it without a null check.
     */
    public ChestBoard progressBar;

    /**
     * Profile used to read and mark finished loops per level index and star count.
     */
    private final PlayerProfile random;
    /**
     * The most recently spawned tile, whose pressed flag decides the next tile's pressed flag.
     */
    private Tile lastTile;
    /**
     * Counts update calls; the tile sweep runs only on even counts.
     */
    private int frameCounter;

    public TileGridController(PlatformApp context, GameController gc, TileBoard tileLayer) {
        this.context = context;
        this.controller = gc;
        this.listener = gc;
        // Creates an inner-class instance bound to gc.
        this.touchGate = gc.new TileMoveListener();
        this.tileLayer = tileLayer;
        this.random = new PlayerProfile();
        this.progressRecord = new RunPickups();
        this.spawnedTiles = new HashMap<Integer, Tile>();
    }



    /**
     * spawnQueue, progressBar and level must be assigned before the first call that passes the
     * gate below, as they are dereferenced without checks.
     */
    public final void update(float dt, boolean forced) {
        frameCounter++;
        // Without forced, work happens only when paused is false and finished is true.
        boolean shouldUpdate = forced || (!paused && finished);
        if (shouldUpdate) {
            // The tile sweep runs every second allowed call; scrolling and spawning below run on
            // every allowed call.
            if (frameCounter % 2 == 0) {
                int tilesLeft = 0;
                // Iterates a copy because release and removeActor can change the layer's children
                // during the loop.
                for (Actor actor : new Array<Actor>(tileLayer.getChildren())) {
                    if (actor instanceof  Tile) {
                        Tile tile = (Tile) actor;
                        tilesLeft++;
                        // A hidden, unclicked tile is released once its y plus the layer's y drops
                        // to tileLayer.scale.
                        if (tile.hidden && !tile.clicked) {
                            float y = tileLayer.getY();
                            if (y + tile.getY() <= tileLayer.scale) {
                                TileBoard.release(tile, true);
                            }
                        }
                        // Once the layer is finished, a visible tile that was never touched or
                        // clicked notifies its listener on each sweep while it sits at or below
                        // gap.
                        if (tileLayer.finished) {
                            float y = tileLayer.getY();
                            if (y + actor.getY() <= tileLayer.gap &&
                                    !tile.hidden && !tile.touched && !tile.clicked) {
                                tile.notifyListener();
                            }
                        }
                        float y = tileLayer.getY();
                        // A tile whose top has scrolled below zero is notified if it was neither
                        // clicked nor hidden, except a touched tile while finished, then locked
                        // and removed.
                        if (y + actor.getTop() <= 0) {
                            if (!tile.clicked && !tile.hidden) {
                                if (!tileLayer.finished
                                        || !tile.touched) tile.notifyListener();
                            }
                            tile.lockTile();
                            tileLayer.removeActor(tile, true);
                        }
                    }
                }
                // No tiles left after the last slot spawned (dragging is set) means the run has
                // emptied, so the progress listener is told.
                if (tilesLeft == 0 && tileLayer.dragging) {
                    if (tileLayer.progressListener != null) {
                        tileLayer.progressListener.onGameProgressUpdate();
                    }
                }
            }
            // Speed is scaled to a 60 fps frame. At dt 1/60 the layer moves getBaseSpeed units
            // times getSpeedMultiplier (tempo, start and bonus multipliers), at dt 1/30 twice
            // that, and a paused game gives zero.
            final float velocity = paused ? 0 : dt / 0.016666668f * listener.getBaseSpeed() * listener.getSpeedMultiplier();
            float y = tileLayer.getY();
            float newY = y - velocity;
            tileLayer.setY(newY);
            ChestBoard board = progressBar;
            // slotHeight adds up board movement since the last coin step; for example at 10 units
            // per call and stepX 120, a step fires every 12 calls.
            board.slotHeight += Math.abs(board.getY() - newY);
            board.setY(newY);
            // spawns the next coin once the board has scrolled far enough
            if (board.slotHeight >= board.stepX && board.chestCount > 0 && board.stepX > 0) {
                if (!board.grid.isSoftCurrencyGiven(board.lane, board.rowIndex, board.columnIndex)) {
                    int coinIndex = board.columnIndex;
                    float coinY = board.getScrollOffset();
                    DraggableImage coin = new DraggableImage(board.atlas.findRegion("coin"), coinIndex);
                    coin.setCallback(board);
                    // MathUtils.random(3) is inclusive, so x is 0 to 3 tile widths.
                    coin.setPosition(GameConfig.getInstance().tileWidth * MathUtils.random(3), coinY);
                    board.addActor(coin);
                    board.snapToColumn(coin);
                }
                // Runs whether or not a coin was drawn, so each step uses up one chest count,
                // advances the column and restarts the distance.
                board.chestCount--;
                board.columnIndex++;
                board.slotHeight = 0;
            }
            // Copies the children so removing actors inside the loop does not disturb the
            // iteration.
            board.draggables.clear();
            board.draggables.addAll(board.getChildren());
            for (int i = 0; i < board.draggables.size; i++) {
                Actor actor = board.draggables.get(i);
                float visibleTop = -board.getY();
                // Removes actors whose bottom is below the board's visible top while their top is
                // still above that line minus the world height; removing a ChestItem clears
                // chestPending.
                if (actor.getY() < visibleTop && actor.getTop() > visibleTop - GameConfig.getInstance().worldHeight) {
                    if (actor instanceof ChestItem) {
                        board.chestPending = false;
                    }
                    actor.remove();
                }
            }
            // Keeps the coin board drawn just above the tile layer.
            progressBar.setZIndex(tileLayer.getZIndex() + 1);
            // Spawn ceiling in layer coordinates: scrolled distance plus layer height plus 100;
            // for example newY -500 and height 800 give 1400, so slots appear shortly before they
            // enter view.
            float limitScreenY = -newY + tileLayer.getHeight() + 100f;
            for (int i = 0; i < spawnQueue.size; i++) {
                TileSlot data = spawnQueue.get(i);
                boolean canSpawn = true;
                // Bomb slots spawn only if the progress model at index tileCount enables bombs.
                if (data.tilesType == Tile.TilesType.BOMB) {
                    canSpawn = ProgressMapper.getProgressModel(level.progress, tileCount).enableBombs;
                }
                canSpawn = canSpawn && !spawnedTiles.containsKey(data.x) //already spawned
                        && data.position.y <= limitScreenY //not reached top
                        && data.position.y + newY >= 0; //not reached bottom
                if (canSpawn) {
                    spawnTile(data, i);
                }
            }
            tileLayer.updateActors(dt);
        }
    }

    /**
     * Builds a Tile for one slot, adds it to the layer and records it; i is the slot's index in
     * spawnQueue.
     */
    private void spawnTile(TileSlot data, int i) {
        HashMap<Integer, Tile> spawnedTiles = this.spawnedTiles;
        Integer id = data.x;
        Track track = data.track;
        Tile tile = new Tile(TileGridController.this);
        // A tile on the same row as the previous one shares its pressed flag, and a new row flips
        // it, so consecutive rows alternate backgrounds.
        if (lastTile != null) {
            tile.pressed = lastTile.data.position.y == data.position.y
                    ? lastTile.pressed : !lastTile.pressed;
        }
        tile.setPosition(data.position.x, data.position.y);
        TextureRegion drawable = controller.view.getBackgroundRegion(tile.pressed);
        tile.sourceRegion = new TextureRegion(drawable);
        // On the right half the region is flipped before topRegions are sliced, and it is flipped
        // again before bottomRegions, so the two slice sets mirror each other.
        boolean flipHorizontal = tile.getX() >= GameConfig.getInstance().worldWidth * 0.5f;
        if (flipHorizontal) {
            tile.sourceRegion.flip(true, false);
        }
        tile.sliceRegions(tile.topRegions);
        tile.sourceRegion.flip(true, false);
        tile.sliceRegions(tile.bottomRegions);
        // Top and bottom nine-patch borders take 30% of the region height; left and right borders
        // are zero.
        int borderThickness = (int) (drawable.getRegionHeight() * 0.3f);
        NinePatchDrawable mainRegion = new NinePatchDrawable(new NinePatch(drawable, 0,
                0, borderThickness, borderThickness));
        tile.mainImage.setDrawable(mainRegion);
        // The timer and animation threads are only created here, not started.
        if (track != null) {
            final float speedK = tile.context.controller.playbackController.getSpeed();
            PlatformApp appContext = tile.context.context;
            tile.timerThread = new Thread(TrackRunnables.timer(appContext, track));
            tile.animationThread = new Thread(TrackRunnables.animation(appContext, track, tile, speedK));
        }
        tile.timestamp = data.time;
        if (data.tilesType == Tile.TilesType.BOMB) {
            TextureRegion[] regions = controller.view.getNumberRegions();
            TextureRegion circle = regions[0];
            TextureRegion feathers = regions[1];
            tile.bombOuterImage = new Image(circle);
            tile.bombInnerImage = new Image(feathers);
            tile.bombOuterImage.setOrigin(Align.center);
            tile.bombInnerImage.setOrigin(Align.center);
            // Bomb images start at scale 0 and ignore touches, so input reaches the tile itself.
            tile.bombOuterImage.setScale(0);
            tile.bombInnerImage.setScale(0);
            tile.bombOuterImage.setTouchable(Touchable.disabled);
            tile.bombInnerImage.setTouchable(Touchable.disabled);
            tile.addActor(tile.bombOuterImage);
            tile.addActor(tile.bombInnerImage);
            tile.bombCoreImage = controller.view.getBonusIcon(tile.pressed);
            tile.addActor(tile.bombCoreImage);
            tile.bombCoreImage.setTouchable(Touchable.disabled);
        }
        if (data.tilesType != Tile.TilesType.DOUBLE) {
            // Non-double tiles get scaleX 1 on the left half of the world and -1 on the right
            // half.
            float horizontalFlip = data.position.x < GameConfig.getInstance().worldWidth * 0.5f ? 1 : -1;
            tile.setScaleX(horizontalFlip);
        }
        if (data.y > 1) {
            tile.drawableSets = controller.view.getTileRegions(tile.pressed);
        }
        tile.setData(data);
        if (data.tilesType == Tile.TilesType.DOUBLE) {
            TextureRegion image = controller.view.getMuteRegion();
            ParticleGroup animator = controller.view.createParticles(tile.data.y);
            // Double tiles get two framing nine-patches padded by 15% of the region width and 10%
            // of its height, the second shifted two tile widths right; for a 100x50 region and
            // 200x300 tile each frame is 230x310, placed behind the particles and content.
            float padding = image.getRegionWidth() * 0.15f;
            float verticalPadding = image.getRegionHeight() * 0.1f;
            int cornerHeight;
            int cornerWidth = cornerHeight = (int) (image.getRegionHeight() * 0.3f);
            NinePatch patch = new NinePatch(image, 0, 0, cornerWidth, cornerHeight);
            Image leftDrawable = new Image(patch);
            Image rightDrawable = new Image(patch);
            leftDrawable.setTouchable(Touchable.disabled);
            rightDrawable.setTouchable(Touchable.disabled);
            leftDrawable.setSize(tile.getWidth() + padding * 2, tile.getHeight() + 2 * verticalPadding);
            rightDrawable.setSize(tile.getWidth() + padding * 2, tile.getHeight() + 2 * verticalPadding);
            leftDrawable.setPosition(-padding, -verticalPadding);
            rightDrawable.setPosition(-padding + tile.getWidth() * 2, -verticalPadding);
            tile.addActor(leftDrawable);
            tile.addActor(rightDrawable);
            tile.animator = animator;
            tile.addActor(animator);
            animator.toBack();
            leftDrawable.toBack();
            rightDrawable.toBack();
        } else if (data.tilesType != Tile.TilesType.BOMB && data.y == 1) {
            TextureRegion image = controller.view.getPauseRegion();
            tile.pressImage = new Image(image);
            tile.pressImage.setOrigin(Align.center);
            tile.pressImage.setScale(0.8f);
            ActorUtils.centerIn(tile.pressImage, tile);
        }
        if (tile.listener == null) {
            tile.listener = this;
        }
        TileBoard tileLayer = this.tileLayer;
        tile.clearActions();
        if (tileLayer.animateNewTiles) {
            TileBoard.animateIn(tile);
        }
        tileLayer.addActor(tile);
        lastTile = tile;
        // Recording the tile under its slot x is what stops update from spawning this slot again.
        spawnedTiles.put(id, tile);
        // Spawning the last queued slot sets dragging, which lets update report progress once the
        // layer is empty.
        if (i == spawnQueue.size - 1) {
            this.tileLayer.dragging = true;
        }
    }

    /**
     * Returns the slot data of clicked tiles in HashMap iteration order, which is unspecified.
     */
    public List<TileSlot> getTiles() {
        List<TileSlot> tiles = new ArrayList<TileSlot>();
        for (Tile tile : spawnedTiles.values()) {
            if (tile.clicked) tiles.add(tile.data);
        }
        return tiles;
    }

    /**
     * Hides and releases the tiles for the given slots unless already clicked; slots that never
     * spawned are skipped.
     */
    public void removeTiles(List<TileSlot> tiles) {
        for (TileSlot data : tiles) {
            Tile tile = spawnedTiles.get(data.x);
            if (tile != null && !tile.clicked) {
                tile.setVisible(false);
                releaseTile(tile);
            }
        }
    }

    /**
     * Pauses the grid, removes tiles that were touched, selected or disabled, and disables touch
     * on the whole layer; untouched tiles stay in place.
     */
    public final void clearTiles() {
        paused = true;
        for (Actor actor : new Array<Actor>(tileLayer.getChildren())) {
            if (actor instanceof Tile) {
                Tile t = (Tile) actor;
                if (t.touched || t.selected || t.disabled) {
                    actor.remove();
                }
            }
        }
        tileLayer.setTouchable(Touchable.disabled);
    }

    /**
     * Locks the tile, disables its touch and drops its animator; the tile stays on the layer.
     */
    private synchronized void releaseTile(Tile tile) {
        tile.lockTile();
        tile.setTouchable(Touchable.disabled);
        tile.removeAnimator();
    }

    /**
     * A fallen non-bomb tile costs energy; every fallen tile is then disabled, loses its animator
     * and has its actions cleared.
     */
    @Override
    public final void onTileFall(Tile tile) {
        if (controller != null) {
            if (tile.data.tilesType != Tile.TilesType.BOMB) {
                controller.onEnergyMinus(OnGameProgressListener.EnergyMinusReason.TILE_FALL, tile);
            }
        }
        tile.setTouchable(Touchable.disabled);
        tile.removeAnimator();
        tile.clearActions();
    }

    @Override
    public final void onTileTouch(Tile tile, float x, float y) {
        tile.touched = true;
        if (tile.data.tilesType == Tile.TilesType.BOMB) {
            if (controller != null) {
                controller.onEnergyMinus(OnGameProgressListener.EnergyMinusReason.BOMB_TOUCH, tile);
            }
        } else {
            tile.startAnimationThread();
            // Tiles with y above 1 only move the view offset on touch; single-step tiles award one
            // star step and are released at once.
            if (tile.data.y > 1) {
                Vector2 position = tile.localToStageCoordinates(new Vector2(x, y));
                controller.setViewOffset(position.x, position.y);
            } else {
                if (touchGate != null) {
                    touchGate.canTouch(tile);
                }
                awardStars(1, tile);
                releaseTile(tile);
            }
        }
    }

    /**
     * Points per star step grow with stars: 10 at 0 stars, 20 at 1, 30 at 2 and 40 at 3.
     */
    private int getStarThreshold() {
        return (stars + 1) * 10;
    }

    /**
     * Adds multiplier times the current step to the controller's progress; only a changed star
     * count runs the rest. Example: at 1 star, multiplier 2 adds 40 points.
     */
    private void awardStars(int multiplier, Tile tile) {
        final int step = getStarThreshold();
        int addedPoints = multiplier * step;
        int currentStars = stars;
        if (controller != null) {
            // addProgress returns the star count after adding; with no controller the count stays
            // equal, so nothing below runs.
            currentStars = controller.addProgress(addedPoints);
        }
        if (currentStars != stars) {
            // Stored stars are clamped to 0 to 3; a returned count above 3 still updates stars but
            // skips everything below.
            stars = MathUtils.clamp(currentStars, 0, 3);
            if (currentStars <= 3) {
                GameController gc = controller;
                int newStars = stars;
                int levelNumber = gc.levelNumber;
                // Sends the level tries, last-level star and star-at-level analytics events with
                // the new count.
                EventFactory.createEvent("level_tries").addCondition(new AnalyticsEvents.StarsBelowCondition(levelNumber, newStars))
                        .addProperty("stars", Integer.valueOf(newStars))
                        .addProperty("level_number", Integer.valueOf(levelNumber))
                        .addFunctionProperty("attempts", new AnalyticsEvents.LevelStartedCountProvider(levelNumber))
                        .sendTo(AnalyticsEvents.getAnalytics());
                TimedEventFactory.createTimedEvent("star_last_level").addProperty("value", Integer.valueOf(newStars)).sendTo(AnalyticsEvents.getAnalytics());
                AnalyticsEvents.trackStarsAtCurrentLevel(newStars);
                SimpleEvent properties = AnalyticsEvents.createStarAtLevelEvent(gc.levelNumber);
                properties.checks.put("stars", Integer.valueOf(newStars));
                properties.sendTo(AnalyticsEvents.getAnalytics());
                if (gc.playbackController != null) {
                    gc.playbackController.stars = newStars;
                }
                // Reaching 3 stars completes the level if not done yet, locks the tile, pauses and
                // shows the three-star popup.
                if (newStars == 3) {
                    if (!gc.levelCompleted) {
                        gc.completeLevel();
                    }
                    tile.lockTile();
                    gc.pauseGame();
                    gc.showPopup(PopupType.THREE_STARS);
                }
                gc.view.setTutorialStep(newStars);
                // In the start tutorial each star change pauses the game and removes the tile; an
                // existing pending action marks revive available, otherwise a result window is
                // queued below 3 stars, and reaching 2 stars ends the tutorial.
                if (gc.isStartTutorial()) {
                    gc.awaitingResume = true;
                    gc.pauseGame();
                    if (gc.pendingAction != null) {
                        gc.reviveAvailable = true;
                    } else if (newStars < 3) {
                        gc.pendingAction = gc.view.createWindow(ResultPopup.ArgType.intToken, Integer.valueOf(newStars));
                    }
                    tile.remove();
                    if (newStars == 2) {
                        gc.tutorialActive = false;
                    }
                }
                // Records this loop as finished for the level index and star count, only if not
                // already marked.
                if (!random.isLoopFinished(currentIndex, stars)) {
                    random.markLoopFinished(currentIndex, stars, true);
                }
                // Leaves 3 minus stars energy cells unlocked (1 star gives 2), then recomputes
                // coin spacing for the new star level.
                controller.spawner.setLockedCount(3 - stars);
                updateProgressBar();
            }
        }
    }

    public void updateProgressBar() {
        if (progressBar != null) {
            LevelModel.Progress levelDurations = level.progress;
            int s = stars;
            // The gap between this level's pointsToEnd and the previous one's is divided by the
            // step as integers, then halved. Example: 300 and 100 at 1 star give 200 / 20 = 10,
            // then 5.
            int prevTime = s > 0 ? ProgressMapper.getProgressModel(levelDurations, s - 1).pointsToEnd : 0;
            int timeDelta = (int) (Math.abs(ProgressMapper.getProgressModel(levelDurations, s).pointsToEnd - prevTime) /
                    getStarThreshold() * 0.5f);
            int coinScores = ProgressMapper.getProgressModel(level.progress, stars).softCurrencyCount;
            ChestBoard board = progressBar;
            int levelIndex = currentIndex;
            int starCount = stars;
            // A currentIndex of -1 leaves the board unchanged.
            if (levelIndex != -1) {
                board.columnIndex = 0;
                board.chestCount = coinScores;
                board.lane = levelIndex;
                board.rowIndex = starCount;
                // With zero coins stepX keeps its old value, and update spawns nothing because
                // chestCount is 0.
                if (coinScores > 0) {
                    board.stepX = timeDelta * board.rowHeight / coinScores;
                }
            }
        }
    }

    @Override
    public final void onTileDrag(Tile tile, float x, float y) {
        // Any drag clears the bonuses shown on the view.
        controller.view.clearBonuses();
    }

    @Override
    public final void onTileSwipe(Tile tile, int dp) {
        tile.setTouchable(Touchable.disabled);
        // A swipe below the configured drag percent starts the tile's timer thread.
        int percentToCool = (int) GameConfig.getInstance().gamePlayFeature.getTileDragPercent();
        if (dp < percentToCool) {
            tile.startTimerThread();
        }
        float y = tile.data.y;
        // dp is a percentage: points are ceil(dp% of the slot's y), capped at y. Example: y 4 and
        // dp 60 give ceil(2.4) = 3.
        int points = (int) Math.min(y, (float) Math.ceil(dp / 100f * y));
        awardStars(points, tile);
        releaseTile(tile);
    }

    @Override
    public final void onTileRelease(Tile tile, float x, float y, boolean first) {
        // A timeout is scheduled on every release, so an incomplete pair is resolved later by
        // scheduleDoubleTimeout.
        scheduleDoubleTimeout(tile);
        // The first release sets selected and a later one sets disabled; both set means the tile
        // is complete and is marked touched.
        if (first) tile.selected = true;
        else tile.disabled = true;
        if (tile.selected && tile.disabled) tile.touched = true;
        else tile.startAnimationThread();
        if (tile.data.y > 1) {
            Vector2 position = tile.localToStageCoordinates(new Vector2(x, y));
            if (first) controller.setViewOffset(position.x, position.y);
            else controller.view.scrollBy(position.x, position.y);
        } else if (tile.selected && tile.disabled) {
            awardStars(2, tile);
            releaseTile(tile);
        }
    }

    @Override
    public final void onTileDragEnd(final Tile target, int speed, int percent, boolean isWithinDropZone) {
        // Tiles already clicked are ignored.
        if (target.clicked) return;
        if (touchGate != null) touchGate.isTouchEnabled();
        int percentToCool = (int) GameConfig.getInstance().gamePlayFeature.getTileDragPercent();
        if (percent < percentToCool) target.startTimerThread();
        if (target.selected && target.disabled) {
            // Points are min(speed, ceil(speed × percent / 100)), doubled. Example: speed 5 and
            // percent 50 give ceil(2.5) = 3, then 6.
            int points = (int) Math.min(speed, (float) Math.ceil(speed * (percent / 100f))) * 2;
            awardStars(points, target);
            releaseTile(target);
        } else scheduleDoubleTimeout(target);
    }

    /**
     * Waits on a new thread, then acts on the render thread. After the configured wait, an incomplete double
     * is reset in the tutorial, or released with an energy penalty otherwise. An interrupt only
     * ends the wait early.
     */
    private void scheduleDoubleTimeout(final Tile target) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(GameConfig.getInstance().gamePlayFeature.getMaxTimeBetweenDouble());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Each call starts its own thread, so several timeouts can be pending for
                        // one tile; each checks the flags only when it fires, and a tile completed
                        // by then is left alone.
                        if (target == null || (target.selected && target.disabled)) return;
                        if (controller.tutorialActive) {
                            target.selected = false;
                            target.disabled = false;
                        } else {
                            releaseTile(target);
                            controller.onEnergyMinus(OnGameProgressListener.EnergyMinusReason.TOO_LONG_DOUBLE, target);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Clears tiles and resets finished; if at least one star was reached, writes every recorded
     * coin and chest to the profile and saves once.
     */
    public final void restore() {
        clearTiles();
        finished = false;
        if (progressRecord != null && stars > 0) {
            RunPickups record = progressRecord;
            for (RunPickups.CoinPickup coin : record.coins) {
                record.profile.markSoftCurrency(coin.levelIndex, coin.stars, coin.slot);
            }
            for (RunPickups.ChestPickup chest : record.chests) {
                record.profile.markChestOpened(chest.levelIndex, chest.chestLevel, true);
            }
            record.profile.saveCache();
        }
    }

    /**
     * Board callback that records each coin and chest pickup against the current level index and
     * star count, updates the controller's counters and triggers a sound.
     */
    public static final class PickupRecorder implements ChestBoard.BoardCallback {
        final TileGridController tileGrid;

        public PickupRecorder(TileGridController tileGrid) {
            this.tileGrid = tileGrid;
        }

        @Override
        public final void onSlotSelected(int index) {
            final RunPickups record = this.tileGrid.progressRecord;
            final int levelIndex = this.tileGrid.currentIndex;
            final int stars = this.tileGrid.stars;
            record.coins.add(record.new CoinPickup(levelIndex, stars, index));
            final GameController gameController = this.tileGrid.controller;
            ++gameController.collectedCoins;
            playSound("sfx/ogg/sounds/score_coin.ogg");
        }

        /**
         * Forwards the path to the running game's services as a message.
         */
        private static void playSound(final String path) {
            ((PianoTilesGame) Gdx.app.getApplicationListener()).services.handleMessage(28805, new NotificationBuilder().withString(path));
        }

        @Override
        public final void onChestReleased(final ChestItem chest) {
            final RunPickups record = this.tileGrid.progressRecord;
            final int levelIndex = this.tileGrid.currentIndex;
            final int level = chest.level;
            record.chests.add(record.new ChestPickup(levelIndex, level));
            final GameController controller = this.tileGrid.controller;
            // A chest with no model entry is still recorded for restore but not added to
            // collectedChests.
            final ChestModel chestModel = controller.chestsByStar.get(chest);
            if (chestModel != null) {
                controller.collectedChests.add(chestModel);
            }
            playSound("sfx/ogg/sounds/score_chest.ogg");
        }
    }

    /**
     * Accepts a slot whose y is at least minus limit; with limit 200, y -150 passes and y -250
     * fails. The argument must be a TileSlot or the cast fails.
     */
    public static final class SlotsInViewFilter implements Predicate {
        final TileGridController tileGrid;
        final float limit;

        public SlotsInViewFilter(final TileGridController tileGrid, final float limit) {
            this.tileGrid = tileGrid;
            this.limit = limit;
        }

        @Override
        public final Object evaluate(final Object o) {
            return ((TileSlot) o).position.y >= -this.limit;
        }
    }
}
