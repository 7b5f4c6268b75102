/*
 * Runs in-game bonuses: falling bonus actors are spawned onto the board and collected by touch
 * into the bonus panel. The panel's start and end callbacks apply or undo each bonus's strategy.
 * Active bonuses are keyed by accumulate type in an insertion-ordered map, and every change
 * reports the sorted active names to analytics. Strategies act on the public state here:
 * speedMultiplier, bonusActive, the lock and the instrument code. The panel is fetched lazily from
 * the view, and this manager registers itself as its listener on first access. snapshot and
 * activateBonuses save and restore the active set.
 */
package unnamed;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Array;
import com.dradario.tiles.bonus.common.IBonus;
import com.dradario.tiles.bonus.common.IBonusStrategy;
import com.dradario.tiles.game.GameController;
import com.dradario.tiles.model.bonuses.BonusBehaviourModel;
import com.dradario.tiles.model.bonuses.FallingBonusModel;
import com.dradario.tiles.ui.actor.tiles.Tile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public final class BonusManager implements BonusBars.Listener, FallingBonusActor.FallingBonusListener {
    /**
     * Keyed by IBonus.getAccumulateType(), so at most one bonus per accumulate type is held;
     * insertion order is the start order that snapshot copies.
     */
    private Map<Integer, IBonus> activeBonuses = new LinkedHashMap<>();
    /**
     * Falling actors still in play; an actor is removed from this list when it is touched or
     * lands.
     */
    public ArrayList<FallingBonusActor> fallingBonuses;
    /**
     * 1 means normal speed; SlowerStrategy sets the configured multiplier on start and writes 1
     * back on stop.
     */
    public float speedMultiplier = 1f;
    public GameController gameController;
    /**
     * True while a lightning bonus runs; releaseDragListeners returns at once while it is false.
     */
    public boolean bonusActive;

    public final GameScreenView bonusFactory;
    public final TileBoard board;
    public BonusBars bonusPanel;
    public ChestBoard chestBoard;
    private final PlatformApp analytics;

    /**
     * Last instrument code sent to analytics; it starts at 0, the same code
     * InstrumentStrategy.stop sets.
     */
    private int instrumentType;
    /**
     * Mirrors board.locked through setLocked; while it is true, hasPendingTiles always returns
     * true.
     */
    boolean locked;

    @Override
    public void onBonusEnded(IBonus bonus) {
        // When the panel reports a bonus ended, its effect stops and it leaves the active map.
        bonus.getBonusStrategy().stop(BonusManager.this);

        // Removal is by accumulate type, so it drops whichever bonus currently holds that key.
        activeBonuses.remove(bonus.getAccumulateType());
        updateBonusNames(activeBonuses);
    }

    @Override
    public void onBonusStarted(IBonus bonus) {
        // Stored before the strategy starts, so the analytics report and any snapshot already
        // include it; an entry under the same accumulate type is overwritten.
        activeBonuses.put(bonus.getAccumulateType(), bonus);
        updateBonusNames(activeBonuses);

        bonus.getBonusStrategy().start(BonusManager.this);
    }

    /**
     * Holder for the bonuses captured by snapshot; the private constructor means only this class
     * builds it, and bonuses is null rather than empty when nothing was active.
     */
    public static final class BonusState {
        private BonusState(List<IBonus> bonuses) {
            this.bonuses = bonuses;
        }

        final List<IBonus> bonuses;
    }

    public BonusManager(GameController gameController, PlatformApp analytics, GameScreenView bonusFactory, TileBoard board) {
        this.gameController = gameController;
        this.analytics = analytics;
        this.bonusFactory = bonusFactory;
        this.board = board;

        fallingBonuses = new ArrayList<>();
        // Reports the still empty active set, so analytics starts from no active boosts.
        updateBonusNames(activeBonuses);
    }

    @Override
    public void onTouched(FallingBonusActor actor, float x, float y) {
        // Asks the game's services to play the score-bonus sound effect.
        PianoTilesGame game = (PianoTilesGame) Gdx.app.getApplicationListener();
        game.services.handleMessage(28805, new NotificationBuilder().withString("sfx/ogg/sounds/score_bonus.ogg"));

        //TODO extract constant
        gameController.delayInput(2L * GameConfig.getInstance().gamePlayFeature.getMaxTimeBetweenDouble());

        // Converts the touch point to stage coordinates so it can be compared with each tile's
        // rectangle, which is also converted to stage space.
        Vector2 stagePosition = actor.localToStageCoordinates(new Vector2(x, y));
        // Scans every TileBoard on the stage root for a tile under the touch; bomb tiles and tiles
        // already clicked are skipped.
        for (Actor stageChild : actor.getStage().getRoot().getChildren()) {
            if (stageChild instanceof TileBoard) {
                TileBoard board = (TileBoard)stageChild;
                for (int i = 0; i < board.getChildren().size; i++) {
                    Actor boardChild = board.getChildren().get(i);
                    if (!(boardChild instanceof Tile)) continue;
                    Tile tile = (Tile) boardChild;
                    if (tile.data.tilesType == Tile.TilesType.BOMB) continue;
                    if (tile.clicked) continue;

                    boolean doubleTile = tile.data.tilesType == Tile.TilesType.DOUBLE;

                    Vector2 tileStagePosition = board.localToStageCoordinates(new Vector2(tile.getX(), tile.getY()));

                    // A DOUBLE tile is hit-tested only over its third tile-width, from x+2w to
                    // x+3w. For example, x=100 and w=50 give 200..250, while a normal tile spans
                    // x..x+w.
                    float tileLeft = tileStagePosition.x;
                    if (doubleTile) {
                        tileLeft += 2 * tile.getWidth();
                    }
                    float tileRight = tileStagePosition.x + (doubleTile ? 3 : 1) * tile.getWidth();
                    // The vertical range runs from the tile's y to y plus its height, with both
                    // edges inclusive.
                    float tileTop = tileStagePosition.y;
                    float tileBottom = tileStagePosition.y + tile.getHeight();

                    boolean contains = stagePosition.x >= tileLeft && stagePosition.x <= tileRight &&
                            stagePosition.y >= tileTop && stagePosition.y <= tileBottom;
                    // The first matching tile is passed to TileBoard.release, and then the bonus
                    // goes to the panel and leaves both the stage and the falling list; the return
                    // stops the scan.
                    if (contains) {
                        TileBoard.release(tile, false);
                        getBonusPanel().addBonus(actor);
                        actor.remove();
                        fallingBonuses.remove(actor);
                        return;
                    }
                }
            }
        }
        // With no tile under the touch, the bonus is still collected the same way, just without
        // releasing a tile.
        getBonusPanel().addBonus(actor);
        actor.remove();
        fallingBonuses.remove(actor);
    }

    @Override
    public void onLanded(FallingBonusActor actor) {
        // A landed bonus loses its highlight and is dropped from tracking, but it is not removed
        // from the stage here.
        actor.highlighted = false;
        fallingBonuses.remove(actor);
    }

    /**
     * Fetches the HUD bonus bars on the first call and registers this manager as a listener once;
     * later calls return the cached panel. Methods that read bonusPanel directly do nothing until
     * this has run.
     */
    public BonusBars getBonusPanel() {
        if (bonusPanel == null) {
            bonusPanel = bonusFactory.getHud();
            if (bonusPanel.listeners == null) {
                bonusPanel.listeners = new ArrayList<>();
            }
            bonusPanel.listeners.add(this);
        }
        return bonusPanel;
    }

    /**
     * The new actor goes through releaseDragListeners at once, so a bonus spawned while lightning
     * is active loses its drag listeners immediately.
     */
    public void spawnBonus(FallingBonusModel model) {
        FallingBonusActor actor = bonusFactory.createFallingBonus(model, board, this);
        fallingBonuses.add(actor);
        releaseDragListeners();
    }

    //TODO refactor
    public void releaseDragListeners() {
        if (!bonusActive) return;

        if (fallingBonuses != null) {

            // Iterates over a copy, so changes to fallingBonuses made during the loop don't affect
            // it.
            List<FallingBonusActor> iterationList = new ArrayList<>(fallingBonuses);
            for (FallingBonusActor fallingBonusActor : iterationList) {
                // Lightning bonus actors keep their drag listeners.
                if (fallingBonusActor.getBonusType() == IBonus.BonusType.LIGHTNING) {
                    continue;
                }
                Array<EventListener> listeners;
                listeners = fallingBonusActor.getListeners();
                for (int i = 0; i < listeners.size; i++) {
                    EventListener listener = listeners.get(i);
                    // Each DragListener receives a touchDown with a null event at 0,0 before it is
                    // detached from the actor.
                    if (listener instanceof DragListener) {
                        ((DragListener) listener).touchDown(null, 0, 0, 0, 0);
                        fallingBonusActor.removeListener(listener);
                    }
                }
            }
        }
    }

    public void showBonusTiles() {
        // Does nothing until getBonusPanel has created the panel.
        if (bonusPanel == null) return;
        for (BonusBar bar : bonusPanel.bars.values()) {
            bar.setVisible(true);
        }
    }

    public void updateBonusPanel() {
        // Hides every bar in the panel, if the panel exists.
        if (bonusPanel == null) return;
        bonusPanel.hideAll();
    }

    /**
     * Returns true while locked. Otherwise it returns true only when some Tile on the board is
     * highlighted and not yet clicked, so an unlocked board with no such tile gives false.
     */
    public boolean hasPendingTiles() {

        if (!locked) {
            boolean has = false;
            Array<Actor> childs = board.getChildren();
            for (int i = 0; i < childs.size; i++) {
                Actor actor = childs.get(i);
                if (!(actor instanceof Tile)) continue;
                Tile tile = (Tile) actor;
                if (tile.highlighted && !tile.clicked) {
                    has = true;
                    break;
                }
            }

            if (!has) {
                return false;
            }
        }
        return true;
    }

    public final void setInstrument(int instrumentType) {
        // An analytics message is sent only when the code changes, so repeated calls with the same
        // code send nothing.
        if (this.instrumentType != instrumentType) {
            analytics.handleMessage(28793, new NotificationBuilder().withValue(instrumentType));
            this.instrumentType = instrumentType;
        }
    }

    /**
     * Sets both the manager flag and the board flag. Locking also passes each Tile now on the
     * board to TileBoard.lock, while unlocking changes only the flags.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
        board.locked = locked;
        if (locked) {
            Array<Actor> childs = board.getChildren();
            for (int i = 0; i < childs.size; i++) {
                Actor actor = childs.get(i);
                if (!(actor instanceof Tile)) continue;
                Tile tile = (Tile) actor;
                TileBoard.lock(tile);
            }
        }
    }

    //one per type
    public static IBonusStrategy createStrategy(BonusBehaviourModel bonusModel) {
        // The five instrument types share InstrumentStrategy with the type as its parameter, and
        // SLOWER takes the model's speed multiplier. LIGHTNING and TEACHER get their own
        // strategies, and any other type gets IBonusStrategy.EMPTY.
        IBonus.BonusType type = bonusModel.getType();
        switch (type) {
            case LIGHTNING:
                return new LightningStrategy();
            case TEACHER:
                return new TeacherStrategy();
            case SLOWER:
                return new SlowerStrategy(new FloatHolder(bonusModel.getSpeedMultiplier()));
            case XYLOPHONE:
            case ORGAN:
            case ELECTRIC_PIANO:
            case HARPSICHORD:
            case SYNTHESIZER:
                return new InstrumentStrategy(new BonusTypeHolder(type));
            default:
                return IBonusStrategy.EMPTY;
        }
    }

    /**
     * Builds display names and sends them to analytics; for example, ELECTRIC_PIANO becomes
     * Electric_piano. The TreeSet sorts the names and drops duplicates.
     */
    private static void updateBonusNames(Map<Integer, IBonus> bonuses) {
        Collection<IBonus> values = bonuses.values();

        Set<String> changedBonuses = new TreeSet<>();
        for (IBonus bonus: values) {
            String bonusName = bonus.getBonusType().name();
            changedBonuses.add(bonusName.substring(0, 1).toUpperCase() + bonusName.substring(1).toLowerCase());
        }
        AnalyticsEvents.trackActiveBoosts(changedBonuses);
    }

    /**
     * Copies the active bonuses, in start order, into a new list so that later map changes don't
     * alter the snapshot; the bonus objects themselves are shared.
     */
    public final BonusState snapshot() {
        boolean empty = activeBonuses == null || activeBonuses.isEmpty();
        if (!empty) {
            List<IBonus> bonuses = new ArrayList<>();
            for (IBonus bonus : activeBonuses.values()) {
                bonuses.add(bonus);
            }
            return new BonusState(bonuses);
        } else {
            return new BonusState(null);
        }
    }

    /**
     * A null or empty state does nothing. Otherwise getBonusPanel runs first for each bonus, so
     * bonusPanel is non-null by the time hideAll hides the bars.
     */
    public final void activateBonuses(BonusState bonusState) {
        boolean empty = bonusState.bonuses == null || bonusState.bonuses.isEmpty();
        if (!empty) {
            for (IBonus bonus : bonusState.bonuses) {
                getBonusPanel().addBonus(bonus);
            }
            bonusPanel.hideAll();
        }
    }
}
