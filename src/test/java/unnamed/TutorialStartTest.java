/*
 * Starts the program at the menu, with and without a stored tutorial target, and follows the
 * journey button. storedTarget reads the same preference the program writes, so the first-run test
 * can watch the value become GAME after the route.
 */
package unnamed;

import static com.dradario.tiles.android.GameDriver.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dradario.tiles.android.AndroidHost;
import com.dradario.tiles.android.GameDriver;
import com.dradario.tiles.model.states.screens.GameScreenState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The program as the host starts it: where a first run and a later run lead, by the tutorial target. */
@RunWith(AndroidHost.Host.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
public class TutorialStartTest {
    private GameDriver game;

    @After
    public void tearDown() {
        if (game != null) game.stop();
    }

    /**
     * Null when nothing is stored, as on a first run.
     */
    private static String storedTarget() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("piano_tiles", Context.MODE_PRIVATE)
                .getString("TUTORIAL_TARGET_KEY ", null);
    }

    @Test
    public void firstRunOpensTheMenuTutorialWhoseJourneyButtonStartsTheTutorialLevel() throws Exception {
        game = GameDriver.start(MenuScreen.class);
        MenuScreen menu = game.screen(MenuScreen.class);
        // On a first run the menu shows its tutorial arrow.
        assertTrue(((Actor) field(menu, "tutorialArrow")).hasParent());

        GameDriver.tap(((List<Actor>) field(menu, "menuButtons")).get(0));
        game.waitForScreen(TilesGameScreen.class);
        TilesGameScreen level = game.screen(TilesGameScreen.class);
        // The level opens in the start lesson at step 0.
        assertEquals(GameScreenState.TutorialState.START_TUTORIAL, level.getState2().tutorialState);
        assertEquals(0, level.getState2().tutorialStep);
        // The step is kept once the route's fade has ended.
        GameDriver.waitUntil(() -> "GAME".equals(storedTarget()));
    }

    @Test
    public void laterRunOpensThePlainMenuWhoseJourneyButtonOpensTheMap() throws Exception {
        // commit is synchronous, so the value is stored before GameDriver.start.
        RuntimeEnvironment.getApplication().getSharedPreferences("piano_tiles", Context.MODE_PRIVATE).edit()
                .putString("TUTORIAL_TARGET_KEY ", "TURNED_OFF").commit();
        game = GameDriver.start(MenuScreen.class);
        MenuScreen menu = game.screen(MenuScreen.class);
        // With the tutorial off, the arrow is never created, and the menu starts without its
        // animation.
        assertNull(field(menu, "tutorialArrow"));
        assertFalse(menu.getState2().animated);

        GameDriver.tap(((List<Actor>) field(menu, "menuButtons")).get(0));
        game.waitForScreen(MapScreen.class);
        // The route to the map leaves the stored target unchanged.
        assertEquals("TURNED_OFF", storedTarget());
    }
}
