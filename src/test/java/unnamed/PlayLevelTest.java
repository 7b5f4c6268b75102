/*
 * Opens a level from the main menu through the map and plays it in the running game loop via
 * GameDriver. openLevel writes prefs that turn off the tutorial and automatic daily rewards and
 * unlock the level, taps through to the level node, and returns with the start bonuses popup up.
 * start then taps its start button and waits for RESUMED. LevelMissTest and PauseContinueTest each
 * create an instance to reuse startLevel4, the game field and tearDown.
 */
package unnamed;

import static com.dradario.tiles.android.GameDriver.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.dradario.tiles.android.AndroidHost;
import com.dradario.tiles.android.GameDriver;
import com.dradario.tiles.game.GameController;
import com.dradario.tiles.ui.actor.popup.PopupType;
import com.dradario.tiles.ui.actor.tiles.Tile;
import java.util.List;
import java.util.concurrent.Callable;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A level played from the map: start bonuses popup, countdown, scrolling tiles, a tap scoring. */
@RunWith(AndroidHost.Host.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
public class PlayLevelTest {
    /**
     * Set by openLevel, read by the other tests through their instance, and stopped by tearDown;
     * null until a level is opened.
     */
    GameDriver game;

    @After
    public void tearDown() {
        if (game != null) game.stop();
    }

    TilesGameScreen openLevel4(Callable<?> onMap) throws Exception {
        return openLevel(4, onMap);
    }

    /** Menu → journey → map (where onMap runs, on the game thread) → the unlocked level (no lesson); returns its screen with the start bonuses popup. */
    TilesGameScreen openLevel(int level, Callable<?> onMap) throws Exception {
        // The keys end in the level number, for example LEVEL_UNLOCKED4 and UNLOCK_SHOWN4 for
        // level 4; commit writes them before the game starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("piano_tiles", Context.MODE_PRIVATE).edit()
                .putString("TUTORIAL_TARGET_KEY ", "TURNED_OFF").putBoolean("IS_NEED_TO_SHOW_DAILY_REWARDS_AUTOMATICALLY", false)
                .putBoolean("LEVEL_UNLOCKED" + level, true).putBoolean("UNLOCK_SHOWN" + level, true).commit();
        game = GameDriver.start(MenuScreen.class);
        // Menu button 0 leads to the map.
        GameDriver.tap((Actor) ((List<?>) field(game.screen(MenuScreen.class), "menuButtons")).get(0));
        game.waitForScreen(MapScreen.class);
        MapScreen map = game.screen(MapScreen.class);
        GameDriver.waitUntil(() -> Gdx.input.getInputProcessor() == map.getStage());
        GameDriver.onGame(onMap);
        // Taps every LevelNode whose levelIndex matches; other actors in levelActors are passed
        // over.
        for (Object node : (Array<?>) field(game.screen(MapScreen.class), "levelActors")) {
            if (node instanceof MapScreen.LevelNode && ((MapScreen.LevelNode) node).levelIndex == level) GameDriver.tap((Actor) node);
        }
        game.waitForScreen(TilesGameScreen.class);
        TilesGameScreen screen = game.screen(TilesGameScreen.class);
        assertEquals(PopupType.START_BONUSES, screen.controller.currentPopup);
        GameDriver.waitUntil(() -> Gdx.input.getInputProcessor() == screen.getStage());
        return screen;
    }

    /** The popup's start button; returns once the countdown has run. */
    static GameController start(TilesGameScreen screen) throws Exception {
        GameController gc = screen.controller;
        GameDriver.tap(((BonusSelectPopup) field(screen, "startBonusesPopup")).startButton);
        assertEquals(PopupType.START, GameDriver.onGame(() -> gc.currentPopup));
        // Returns only once the countdown has ended and the state is RESUMED, so callers start in
        // a running game.
        GameDriver.waitUntil(() -> gc.state == GameController.State.RESUMED);
        return gc;
    }

    GameController startLevel4() throws Exception {
        return start(openLevel4(() -> null));
    }

    /** Taps the first tile that is on the screen, on the game thread, where it is. */
    static void tapATile(GameController gc) throws Exception {
        // The predicate is polled until it returns true, which happens once a tap has been sent; a
        // pass with no tile fit to tap returns false, and the next poll tries again.
        GameDriver.waitUntil(() -> {
            for (Actor actor : gc.tilesManager.tileLayer.getChildren()) {
                if (!(actor instanceof Tile) || ((Tile) actor).clicked) continue;
                Stage stage = actor.getStage();
                Vector2 middle = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
                // Stage y grows upward, so this skips tiles within 100 units of the bottom or 200
                // of the top, and any tile whose middle hits nothing or hits an actor that is
                // neither the tile nor one of its children.
                if (middle.y < 100 || middle.y > stage.getHeight() - 200 || stage.hit(middle.x, middle.y, true) == null
                        || !stage.hit(middle.x, middle.y, true).isDescendantOf(actor)) continue;
                // The input processor takes screen coordinates, whose y runs downward, so the
                // stage point is converted first.
                Vector2 point = stage.stageToScreenCoordinates(middle);
                // Pointer 0 and button 0; down then up in the same pass make one tap.
                Gdx.input.getInputProcessor().touchDown((int) point.x, (int) point.y, 0, 0);
                Gdx.input.getInputProcessor().touchUp((int) point.x, (int) point.y, 0, 0);
                return true;
            }
            return false;
        });
    }

    @Test
    public void tappingATileScoresItsPoints() throws Exception {
        GameController gc = startLevel4();
        // The level has tiles queued to spawn before the tap is tried.
        assertTrue(gc.tilesManager.spawnQueue.size > 0);
        tapATile(gc);
        // A single tap at no stars: one step of 10 points
        assertEquals(10, (int) GameDriver.onGame(() -> gc.progressPoints));
    }

    @Test
    public void aDoubleTileSevenRowsHighGetsItsParticles() throws Exception {
        // The start bonuses popup is left open, and createParticles is called directly on the game
        // thread; for 7 rows that is 2 + 14 = 16 children.
        TilesGameScreen screen = openLevel4(() -> null);
        // Six effect sizes are loaded; a taller tile takes the largest, plus one pair per row
        assertEquals(2 + 2 * 7, (int) GameDriver.onGame(() -> screen.createParticles(7).getChildren().size));
    }
}
