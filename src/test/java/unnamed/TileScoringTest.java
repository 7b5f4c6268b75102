/*
 * Drives a real level through its input processor. On each turn of the game loop, playVisibleTiles
 * runs on the game thread. It presses every reachable tile with synthetic touches and records the
 * points gained once it meets a double. The test method keeps turning until that happens, then
 * checks the recorded gain and the energy left. The fields scored and expected carry the result
 * from the game thread to the assertions.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.dradario.tiles.android.AndroidHost;
import com.dradario.tiles.android.GameDriver;
import com.dradario.tiles.game.GameController;
import com.dradario.tiles.ui.actor.tiles.Tile;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * Level 4 played by touches until its first double tile: both columns of the double touched
 * together score two steps of (stars + 1) * 10 points, and no energy is lost.
 */
@RunWith(AndroidHost.Host.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
public class TileScoringTest {
    /**
     * Lends its level start and tear-down; this class keeps no game state of its own.
     */
    private final PlayLevelTest play = new PlayLevelTest();
    /**
     * Stay -1 until a double has been played; written on the game thread and read by the test
     * thread after onGame returns.
     */
    private int scored = -1, expected = -1;

    @After
    public void tearDown() {
        play.tearDown();
    }

    /**
     * Maps a point at x along the tile's vertical middle from tile space through stage space to
     * screen pixels, the coordinates the input processor expects (libGDX flips y on the way to the
     * screen).
     */
    private static Vector2 screen(Tile tile, float x) {
        return tile.getStage().stageToScreenCoordinates(tile.localToStageCoordinates(new Vector2(x, tile.getHeight() / 2)));
    }

    /** On the game thread: plays every tile on the screen; true once a double has been played. */
    private boolean playVisibleTiles(GameController gc) {
        InputProcessor input = Gdx.input.getInputProcessor();
        for (Actor actor : gc.tilesManager.tileLayer.getChildren()) {
            if (!(actor instanceof Tile)) continue;
            Tile tile = (Tile) actor;
            Stage stage = tile.getStage();
            Vector2 middle = tile.localToStageCoordinates(new Vector2(tile.getWidth() / 2, tile.getHeight() / 2));
            // Skips tiles already pressed, bombs, tiles whose middle lies within 100 stage units
            // of the bottom or 200 of the top, and tiles where stage.hit at the middle finds
            // nothing or an actor outside the tile, so every touch lands on the tile itself.
            if (tile.clicked || tile.touched || tile.data.tilesType == Tile.TilesType.BOMB || middle.y < 100 || middle.y > stage.getHeight() - 200
                    || stage.hit(middle.x, middle.y, true) == null || !stage.hit(middle.x, middle.y, true).isDescendantOf(tile)) continue;
            // Points and step are sampled before the touch; with 2 stars a step is (2 + 1) * 10 =
            // 30, so a double should add 60.
            int before = gc.progressPoints, step = (gc.tilesManager.stars + 1) * 10;
            Vector2 first = screen(tile, tile.getWidth() / 2);
            input.touchDown((int) first.x, (int) first.y, 0, 0);
            // For a double, a second pointer (index 1) goes down while pointer 0 is still held, so
            // both columns are pressed at once; pointer 0 is released only afterwards.
            if (tile.data.tilesType == Tile.TilesType.DOUBLE) {
                // The second column, two tile widths to the right
                Vector2 second = screen(tile, tile.getWidth() * 2.5f);
                input.touchDown((int) second.x, (int) second.y, 1, 0);
                input.touchUp((int) second.x, (int) second.y, 1, 0);
            }
            input.touchUp((int) first.x, (int) first.y, 0, 0);
            // Only a double ends the sweep; a plain tile's points are not checked, and the loop
            // moves on to the next tile.
            if (tile.data.tilesType == Tile.TilesType.DOUBLE) {
                scored = gc.progressPoints - before;
                expected = 2 * step;
                return true;
            }
        }
        return false;
    }

    @Test
    public void bothColumnsOfADoubleScoreTwoSteps() throws Exception {
        GameController gc = play.startLevel4();
        // The level has one minute to bring a double on screen.
        long end = System.currentTimeMillis() + 60000;
        // Alternates one sweep of the visible tiles on the game thread with GameDriver.turn until
        // a sweep plays a double.
        while (!GameDriver.onGame(() -> playVisibleTiles(gc))) {
            assertTrue("no double reached", System.currentTimeMillis() < end);
            GameDriver.turn();
        }
        assertEquals(expected, scored);
        // Checked at the end of the whole run, so a miss on any earlier plain tile would also fail
        // this assertion.
        assertEquals(3, gc.progressStore.getEnergy());
    }
}
