/*
 * Checks the three route tables that RoutesMap builds: for given actions it looks at the route's
 * screen class, persistence and revertibility, and at the screen state its factory makes. The
 * factory is private, so it is read through reflection and called with null, and these checks need
 * no running game. The two tutorial tables also change when route callbacks run, and the tests
 * check which routes are in place after that.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dradario.tiles.model.states.screens.GameScreenState;
import com.dradario.tiles.router.TilesRouter.Action;

import org.junit.Test;

import java.lang.reflect.Field;

/**
 * The route tables: which screen and state each action leads to, per tutorial target.
 */
public class RoutesMapTest {

    /**
     * Reads the private factory field and calls create(null); the cast to ScreenFactory<?> accepts
     * any factory, and the callers cast the state to the type they expect.
     */
    private static ScreenState stateOf(Route route) throws Exception {
        Field factory = Route.class.getDeclaredField("factory");
        factory.setAccessible(true);
        return ((Route.ScreenFactory<?>) factory.get(route)).create(null);
    }

    /**
     * The action's name is the assertion message, so a failure names the first action whose route
     * opens another screen; classes are compared by identity.
     */
    private static void assertLeadsTo(RoutesMap map, Class<?> screen, Action... actions) {
        for (Action action : actions) {
            assertSame(action.name(), screen, map.getRoute(action).screenClass);
        }
    }

    @Test
    public void normalTableLeadsEachActionToItsScreen() throws Exception {
        // Only the actions listed below are checked against this table.
        RoutesMap map = RoutesMap.createRoutes();

        assertLeadsTo(map, MenuScreen.class, Action.FIRST_SCREEN, Action.JUKEBOX_BACK, Action.MAP_HOME_BUTTON, Action.MAP_BACK_PRESSED);
        assertLeadsTo(map, MapScreen.class, Action.MENU_JOURNEY_CLICKED, Action.GAME_OPEN_MAP, Action.GAME_GO_HOME, Action.GAME_BACK_CLICKED,
                Action.COMPLETE_OPEN_MAP, Action.FINAL_SCREEN_MAP_BUTTON_TO_MAP, Action.FINAL_SCREEN_BACK_BUTTON_TO_MAP);
        assertLeadsTo(map, TilesGameScreen.class, Action.MAP_LEVEL_SELECTED, Action.GAME_START, Action.COMPLETE_NEXT_LEVEL,
                Action.JUKEBOX_SETTINGS_START_GAME, Action.GAME_RESTART);
        assertLeadsTo(map, CompleteScreen.class, Action.GAME_COMPLETED);
        assertLeadsTo(map, FinalScreen.class, Action.COMPLETE_NEXT_OPEN_FINAL_SCREEN);
        // Store openers from every screen, including each no-currency case, all lead to the store.
        assertLeadsTo(map, StoreScreen.class, Action.MENU_STORE_CLICKED, Action.MENU_BANNER_CLICKED, Action.TOP_BAR_ON_MENU_CLICKED,
                Action.TOP_BAR_ON_MAP_CLICKED, Action.TOP_BAR_ON_GAME_CLICKED, Action.TOP_BAR_ON_COMPLETE_CLICKED,
                Action.TOP_BAR_ON_JUKEBOX_CLICKED, Action.TOP_BAR_ON_JUKEBOX_SETTINGS_CLICKED, Action.GAME_CONTINUE_NO_CURRENCY,
                Action.GAME_RESTART_NO_CURRENCY, Action.GAME_REPLAY_NO_CURRENCY, Action.GAME_RESTORE_ENERGY_NO_CURRENCY,
                Action.GAME_START_BONUS_NO_CURRENCY, Action.JUKEBOX_OPEN_STORE, Action.JUKEBOX_SETTINGS_OPEN_STORE,
                Action.COMPLETE_OPEN_STORE, Action.STORE_RELOAD, Action.STORE_VIDEO_FINISHED);
        assertLeadsTo(map, JukeboxScreen.class, Action.MENU_JUKEBOX_CLICKED, Action.GAME_FINISH_JUKEBOX,
                Action.JUKEBOX_SETTINGS_BACK_CLICKED, Action.JUKEBOX_GO_HOME);
        assertLeadsTo(map, JukeboxSettingsScreen.class, Action.JUKEBOX_TO_JUKEBOX_SETTINGS, Action.JUKEBOX_SETTINGS_UNLOCK_ALL);

        // The first menu opens at once, without a fade and without a way back.
        Route first = map.getRoute(Action.FIRST_SCREEN);
        assertFalse(first.persistent);
        assertFalse(first.canBeReverted());
        assertFalse(((RouteOption) stateOf(first)).animated);
        // Leaving the game for the map leaves no way back into it; a restart reopens the game.
        assertFalse(map.getRoute(Action.GAME_GO_HOME).canBeReverted());
        assertFalse(map.getRoute(Action.GAME_RESTART).canBeReverted());
        // Unlike leaving the game, the menu's journey button keeps a way back from the map.
        assertTrue(map.getRoute(Action.MENU_JOURNEY_CLICKED).canBeReverted());
        // The store route carries an EmptyState, not a RouteOption.
        assertTrue(stateOf(map.getRoute(Action.MENU_STORE_CLICKED)) instanceof EmptyState);
    }

    @Test
    public void mapTargetOpensTheAnimatedMapUntilItIsReached() throws Exception {
        // In this table the first screen and the completion routes lead to the map, and they use
        // the animated option.
        RoutesMap map = RoutesMap.createDefaultRoutes();

        assertLeadsTo(map, MapScreen.class, Action.FIRST_SCREEN, Action.COMPLETE_NEXT_LEVEL, Action.COMPLETE_OPEN_MAP);
        assertTrue(((RouteOption) stateOf(map.getRoute(Action.FIRST_SCREEN))).animated);
        assertFalse(map.getRoute(Action.FIRST_SCREEN).persistent);
        assertTrue(((RouteOption) stateOf(map.getRoute(Action.COMPLETE_NEXT_LEVEL))).animated);

        // Reaching the map restores the plain completion routes.
        map.getRoute(Action.COMPLETE_OPEN_MAP).callback.run();
        // After the callback, the next level goes straight back into the game, and opening the map
        // no longer animates.
        assertLeadsTo(map, TilesGameScreen.class, Action.COMPLETE_NEXT_LEVEL, Action.MAP_LEVEL_SELECTED);
        assertFalse(((RouteOption) stateOf(map.getRoute(Action.COMPLETE_OPEN_MAP))).animated);
    }

    @Test
    public void gameTargetStartsInTheGameOnceThenFallsBackToTheMapTarget() throws Exception {
        // In this table the first route opens the game with its tutorial in the START_TUTORIAL
        // state.
        RoutesMap map = RoutesMap.createRoutesFromFirstTime();
        Route first = map.getRoute(Action.FIRST_SCREEN);

        assertSame(TilesGameScreen.class, first.screenClass);
        assertFalse(first.persistent);
        assertEquals(GameScreenState.TutorialState.START_TUTORIAL, ((GameScreenState) stateOf(first)).tutorialState);

        // Running the first route's callback stores an animated map route for FIRST_SCREEN in its
        // place.
        first.callback.run();
        Route restored = map.getRoute(Action.FIRST_SCREEN);
        assertSame(MapScreen.class, restored.screenClass);
        assertTrue(((RouteOption) stateOf(restored)).animated);

        // Only the first run restores; a later one changes nothing.
        first.callback.run();
        // assertSame checks that the very same stored Route object remains, not just an equal one.
        assertSame(restored, map.getRoute(Action.FIRST_SCREEN));
    }
}
