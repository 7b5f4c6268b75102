package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.dradario.tiles.model.states.screens.GameScreenState;
import com.dradario.tiles.router.TilesRouter.Action;
import com.dradario.tiles.tutorial.TutorialManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;

/**
 * PianoTilesGame.create in a real LWJGL3 window (a display is needed, as for the game): the route
 * table it picks from the stored tutorial target.
 */
public class TutorialStartTest {
    @Rule
    public TemporaryFolder prefsDir = new TemporaryFolder();

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static RouteOption stateOf(Route route) throws Exception {
        Field factory = Route.class.getDeclaredField("factory");
        factory.setAccessible(true);
        return (RouteOption) ((Route.ScreenFactory<?>) factory.get(route)).create(null);
    }

    /** Starts the game with the given stored target (none: a first run), returns its router. */
    private RouterImpl start(String storedTarget) throws Throwable {
        File dir = prefsDir.newFolder();
        // The profile keeps the preferences of the window it first met; each start has its own.
        Field cached = PrefsStorage.class.getDeclaredField("instance");
        cached.setAccessible(true);
        cached.set(null, null);
        if (storedTarget != null) {
            Preferences prefs = new Lwjgl3Preferences(new FileHandle(new File(dir, "piano_tiles")));
            prefs.putString("TUTORIAL_TARGET_KEY ", storedTarget).flush();
        }
        AppServices services = (AppServices) Proxy.newProxyInstance(AppServices.class.getClassLoader(),
                new Class<?>[]{AppServices.class}, (proxy, method, args) -> null);
        final PianoTilesGame game = new PianoTilesGame(services, null);
        final Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.disableAudio(true);
        config.setWindowedMode(360, 640);
        config.setPreferencesConfig(dir.getAbsolutePath(), com.badlogic.gdx.Files.FileType.Absolute);
        final Throwable[] failure = new Throwable[1];
        Thread thread = new Thread(() -> {
            try {
                new Lwjgl3Application(game, config);
            } catch (Throwable e) {
                failure[0] = e;
            }
        });
        thread.start();
        long end = System.currentTimeMillis() + 120000;
        while (field(game, "router") == null && thread.isAlive() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        RouterImpl router = (RouterImpl) field(game, "router");
        // Leaves the window once create has run.
        while (Gdx.app == null && thread.isAlive()) Thread.sleep(50);
        if (Gdx.app != null) Gdx.app.postRunnable(() -> Gdx.app.exit());
        thread.join(120000);
        if (failure[0] != null) throw failure[0];
        return router;
    }

    @Test
    public void firstRunRoutesToTheMenuTutorialAndALaterRunToTheNormalMenu() throws Throwable {
        RouterImpl router = start(null);
        RoutesMap map = (RoutesMap) field(router, "routes");
        Route first = map.getRoute(Action.FIRST_SCREEN);
        assertSame(MenuScreen.class, first.screenClass);
        assertTrue(stateOf(first).animated);
        // The journey button then opens the tutorial level.
        Route journey = map.getRoute(Action.MENU_JOURNEY_CLICKED);
        assertSame(TilesGameScreen.class, journey.screenClass);
        assertEquals(GameScreenState.TutorialState.START_TUTORIAL, ((GameScreenState) stateOf(journey)).tutorialState);
        boolean listening = false;
        for (Object listener : (List<?>) field(router, "listeners")) {
            listening |= listener instanceof TutorialManager.TutorialRouterListener;
        }
        assertTrue(listening);

        router = start("TURNED_OFF");
        map = (RoutesMap) field(router, "routes");
        first = map.getRoute(Action.FIRST_SCREEN);
        assertSame(MenuScreen.class, first.screenClass);
        assertFalse(stateOf(first).animated);
        assertSame(MapScreen.class, map.getRoute(Action.MENU_JOURNEY_CLICKED).screenClass);
        for (Object listener : (List<?>) field(router, "listeners")) {
            assertFalse(listener instanceof TutorialManager.TutorialRouterListener);
        }
    }
}
