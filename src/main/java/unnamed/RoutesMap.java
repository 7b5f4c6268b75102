/*
 * Builds the table that maps navigation actions to routes. createRoutes fills the base table.
 * createDefaultRoutes sends FIRST_SCREEN, COMPLETE_NEXT_LEVEL and COMPLETE_OPEN_MAP to an animated
 * map route whose callback puts back the base routes, so the detour through the map happens only
 * once. createRoutesFromFirstTime also makes FIRST_SCREEN open the game screen for its first run
 * only. The order of these calls decides which routes are active.
 */
package unnamed;

import com.badlogic.gdx.Gdx;
import com.dradario.tiles.model.states.screens.GameScreenState;
import com.dradario.tiles.router.TilesRouter.Action;

import java.util.HashMap;
import java.util.Map;

public final class RoutesMap {

	/**
	 * Holds one route per action; putRoute overwrites, and getRoute returns null for any unmapped
	 * action.
	 */
	Map<Action, Route> routes = new HashMap<>();

	public static RoutesMap createRoutesFromFirstTime() {
		RoutesMap routes = createDefaultRoutes();
		// The game route runs for the first FIRST_SCREEN only; after that, the map route from
		// createDefaultRoutes takes over.
		routes.setDefaultRoute(Action.FIRST_SCREEN,
				Route.forScreenWithData(TilesGameScreen.class)
						.withData(GameScreenState.createDefault())
						.copyNonReversible()
						.copyNonPersistent()
		);
		return routes;
	}

	public static RoutesMap createDefaultRoutes() {
		final RoutesMap map = createRoutes();

		// The base routes are saved before they are overwritten below, so the callback can put
		// them back.
		final Route nextLevel = map.getRoute(Action.COMPLETE_NEXT_LEVEL);
		final Route openMap = map.getRoute(Action.COMPLETE_OPEN_MAP);
		final Route levelSelected = map.getRoute(Action.MAP_LEVEL_SELECTED);

		Route nextRoute = Route.forScreenWithData(MapScreen.class)
				.withData(RouteOption.createAnimated());

		// The router runs this after the map route finishes, so only the first COMPLETE_NEXT_LEVEL
		// or COMPLETE_OPEN_MAP goes to the map. For example, after one COMPLETE_NEXT_LEVEL, the
		// next one goes from CompleteScreen to TilesGameScreen.
		nextRoute.callback = new Route.Action2() {
			@Override
			public final void run() {
				map.putRoute(Action.COMPLETE_OPEN_MAP, openMap);
				map.putRoute(Action.COMPLETE_NEXT_LEVEL, nextLevel);
				// MAP_LEVEL_SELECTED was never replaced, so this puts back the same route.
				map.putRoute(Action.MAP_LEVEL_SELECTED, levelSelected);
			}
		};

		// FIRST_SCREEN gets this variant of the map route, made through copyNonReversible and
		// copyNonPersistent.
		Route firstTimeRoute = nextRoute.copyNonReversible().copyNonPersistent();

		map.putRoute(Action.FIRST_SCREEN, firstTimeRoute);
		map.putRoute(Action.COMPLETE_NEXT_LEVEL, nextRoute);
		map.putRoute(Action.COMPLETE_OPEN_MAP, nextRoute);

		return map;
	}

	public static RoutesMap createRoutes() {
		RoutesMap map = new RoutesMap();

		// The base start route opens the menu without animation.
		map.putRoute(Action.FIRST_SCREEN, Route.forScreenWithData(MenuScreen.class).withData(RouteOption.createInstant()).copyNonReversible().copyNonPersistent());

		map.putRoute(Action.GAME_FINISH_JUKEBOX, Route.forScreen(JukeboxScreen.class));
		map.putRoute(Action.GAME_CONTINUE_NO_CURRENCY, Route.forScreen(StoreScreen.class));
		map.putRoute(Action.GAME_RESTART_NO_CURRENCY, Route.forScreen(StoreScreen.class));
		map.putRoute(Action.GAME_REPLAY_NO_CURRENCY, Route.forScreen(StoreScreen.class));
		map.putRoute(Action.GAME_RESTORE_ENERGY_NO_CURRENCY, Route.forScreen(StoreScreen.class));
		map.putRoute(Action.GAME_START_BONUS_NO_CURRENCY, Route.forScreen(StoreScreen.class));
		map.putRoute(Action.GAME_START, Route.fromStartScreen(MapScreen.class).toScreen(TilesGameScreen.class));
		map.putRoute(Action.GAME_COMPLETED, Route.fromStartScreen(TilesGameScreen.class).toScreen(CompleteScreen.class));
		map.putRoute(Action.GAME_OPEN_MAP, Route.forScreenWithData(MapScreen.class).withData(RouteOption.createInstant()));
		map.putRoute(Action.GAME_RESTART, Route.reopenRoute(TilesGameScreen.class));
		map.putRoute(Action.GAME_GO_HOME, Route.forScreenWithData(MapScreen.class).withData(RouteOption.createInstant()).copyNonReversible());
		map.putRoute(Action.GAME_BACK_CLICKED, Route.forScreenWithData(MapScreen.class).withData(RouteOption.createInstant()).copyNonReversible());

		map.putRoute(Action.STORE_VIDEO_FINISHED, Route.reopenRoute(StoreScreen.class));

		map.putRoute(Action.JUKEBOX_BACK, Route.forScreenWithData(MenuScreen.class).withData(RouteOption.createInstant()));
		map.putRoute(Action.JUKEBOX_TO_JUKEBOX_SETTINGS, Route.fromStartScreen(JukeboxScreen.class).toScreen(JukeboxSettingsScreen.class));
		map.putRoute(Action.JUKEBOX_OPEN_STORE, Route.forScreen(StoreScreen.class));

		map.putRoute(Action.MAP_HOME_BUTTON, Route.forScreenWithData(MenuScreen.class).withData(RouteOption.createInstant()));
		map.putRoute(Action.MAP_LEVEL_SELECTED, Route.fromStartScreen(MapScreen.class).toScreen(TilesGameScreen.class));
		map.putRoute(Action.MAP_BACK_PRESSED, Route.forScreenWithData(MenuScreen.class).withData(RouteOption.createInstant()));

		map.putRoute(Action.MENU_BANNER_CLICKED, Route.forScreen(StoreScreen.class));
		map.putRoute(Action.MENU_JUKEBOX_CLICKED, Route.forScreen(JukeboxScreen.class));
		map.putRoute(Action.MENU_STORE_CLICKED, Route.forScreen(StoreScreen.class));
		map.putRoute(Action.MENU_JOURNEY_CLICKED, Route.forScreenWithData(MapScreen.class).withData(RouteOption.createInstant()));

		map.putRoute(Action.JUKEBOX_SETTINGS_START_GAME, Route.fromStartScreen(JukeboxSettingsScreen.class).toScreen(TilesGameScreen.class));
		map.putRoute(Action.JUKEBOX_SETTINGS_UNLOCK_ALL, Route.reopenRoute(JukeboxSettingsScreen.class));
		map.putRoute(Action.JUKEBOX_SETTINGS_BACK_CLICKED, Route.forScreen(JukeboxScreen.class));
		map.putRoute(Action.JUKEBOX_GO_HOME, Route.forScreen(JukeboxScreen.class));
		map.putRoute(Action.JUKEBOX_SETTINGS_OPEN_STORE, Route.forScreen(StoreScreen.class));

		map.putRoute(Action.COMPLETE_OPEN_MAP, Route.forScreenWithData(MapScreen.class).withData(RouteOption.createInstant()));
		map.putRoute(Action.COMPLETE_NEXT_LEVEL, Route.fromStartScreen(CompleteScreen.class).toScreen(TilesGameScreen.class));
		map.putRoute(Action.COMPLETE_OPEN_STORE, Route.forScreen(StoreScreen.class));

		map.putRoute(Action.STORE_RELOAD, Route.reopenRoute(StoreScreen.class));

		map.putRoute(Action.TOP_BAR_ON_MENU_CLICKED, Route.forScreen(StoreScreen.class));
		map.putRoute(Action.TOP_BAR_ON_MAP_CLICKED, Route.forScreen(StoreScreen.class));
		map.putRoute(Action.TOP_BAR_ON_GAME_CLICKED, Route.forScreen(StoreScreen.class));
		map.putRoute(Action.TOP_BAR_ON_COMPLETE_CLICKED, Route.forScreen(StoreScreen.class));
		map.putRoute(Action.TOP_BAR_ON_JUKEBOX_CLICKED, Route.forScreen(StoreScreen.class));
		map.putRoute(Action.TOP_BAR_ON_JUKEBOX_SETTINGS_CLICKED, Route.forScreen(StoreScreen.class));

		map.putRoute(Action.MENU_MORE_APPS_CLICKED, Route.forScreen(LoadingScreen.class));

		map.putRoute(Action.COMPLETE_NEXT_OPEN_FINAL_SCREEN, Route.forScreen(FinalScreen.class));
		map.putRoute(Action.FINAL_SCREEN_MAP_BUTTON_TO_MAP, Route.forScreenWithData(MapScreen.class).withData(RouteOption.createInstant()));
		map.putRoute(Action.FINAL_SCREEN_BACK_BUTTON_TO_MAP, Route.forScreenWithData(MapScreen.class).withData(RouteOption.createInstant()));

		return map;
	}

	/**
	 * Instances come only from the static factories.
	 */
	private RoutesMap() {

	}

	public final Route getRoute(Action action) {
		return routes.get(action);
	}

	void putRoute(Action action, Route route) {
		routes.put(action, route);
	}

	/**
	 * Makes route the action's route for one run, then restores whatever was mapped to the action
	 * before. If nothing was mapped, route itself is saved as the fallback, so it stays in place.
	 * Any callback route already had is replaced.
	 */
	public void setDefaultRoute(final Action action, Route route) {
		if (!routes.containsKey(action)) {
			Gdx.app.error("RoutesMap", "can't find default route for Action : " + action);
			Gdx.app.error("RoutesMap", "using firstTime route as default");

			routes.put(action, route);
		}

		final Route defaultRoute = routes.get(action);

		route.callback = new Route.Action2() {
			// The mapping is restored on the first run only; later runs just increase the count.
			int count = 0;

			@Override
			public final void run() {
				count++;
				if (count == 1) {
					putRoute(action, defaultRoute);
				}
			}
		};

		putRoute(action, route);
	}
}
