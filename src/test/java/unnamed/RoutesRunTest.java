/*
 * Starts the running game at its menu, then routes a fixed list of actions one at a time and waits
 * each time for the expected screen. The router and its private transitioning flag are reached
 * through reflection. Before the next action is sent, the loop waits for the flag to clear.
 */
package unnamed;

import android.content.Context;

import com.dradario.tiles.android.AndroidHost;
import com.dradario.tiles.android.GameDriver;
import com.dradario.tiles.router.TilesRouter.Action;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The normal route table in the running program: each action opens its screen. */
@RunWith(AndroidHost.Host.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
public class RoutesRunTest {
    private GameDriver game;

    @After
    public void tearDown() {
        // game is null when start failed, and then there is nothing to stop.
        if (game != null) game.stop();
    }

    @Test
    public void eachActionOpensItsScreen() throws Exception {
        // The tutorial's routes stay off: the normal table.
        RuntimeEnvironment.getApplication().getSharedPreferences("piano_tiles", Context.MODE_PRIVATE).edit()
                .putString("TUTORIAL_TARGET_KEY ", "TURNED_OFF").commit();
        game = GameDriver.start(MenuScreen.class);
        PianoTilesGame app = game.screen(MenuScreen.class).getGame();
        // The router field is private; it is read once, and the transitioning flag is read from
        // that router on every step.
        Field routerField = PianoTilesGame.class.getDeclaredField("router");
        routerField.setAccessible(true);
        Object router = routerField.get(app);
        // The flag is declared on RouterImpl, so getBoolean throws IllegalArgumentException if the
        // game's router is of any other class.
        Field transitioning = RouterImpl.class.getDeclaredField("transitioning");
        transitioning.setAccessible(true);
        // Pairs of an action and the screen class it must open, read two at a time; an odd length
        // would make steps[i + 1] throw. Some actions are sent from other screens, such as
        // MAP_HOME_BUTTON from the store.
        Object[] steps = {
                Action.MENU_JOURNEY_CLICKED, MapScreen.class, Action.MAP_HOME_BUTTON, MenuScreen.class,
                Action.MENU_STORE_CLICKED, StoreScreen.class,
                Action.MAP_HOME_BUTTON, MenuScreen.class,
                Action.COMPLETE_NEXT_OPEN_FINAL_SCREEN, FinalScreen.class,
                Action.FINAL_SCREEN_MAP_BUTTON_TO_MAP, MapScreen.class,
                Action.MAP_LEVEL_SELECTED, TilesGameScreen.class, Action.GAME_BACK_CLICKED, MapScreen.class,
                Action.MAP_BACK_PRESSED, MenuScreen.class,
                Action.MENU_JUKEBOX_CLICKED, JukeboxScreen.class, Action.JUKEBOX_BACK, MenuScreen.class,
        };
        for (int i = 0; i < steps.length; i += 2) {
            // Copied into a local variable because the lambda below may only capture an
            // effectively final value, and i changes.
            Action action = (Action) steps[i];
            GameDriver.onGame(() -> {
                app.route(action);
                return null;
            });
            // Blocks until the expected screen class is showing, so each step starts from a known
            // screen.
            game.waitForScreen((Class<?>) steps[i + 1]);
            // A route started during another's fade is dropped: the next waits for the fade's end.
            GameDriver.waitUntil(() -> !transitioning.getBoolean(router));
        }
    }
}
