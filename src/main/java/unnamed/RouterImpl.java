/*
 * Turns navigation actions into screen changes. navigate looks up the route for an action, tells
 * the listeners it started, runs the route and then reports it finished. back does the same with
 * POP for the most recent revertible transition. runRoute runs a persistent route behind a
 * 1-second fade with input turned off, and any other route at once.
 */
package unnamed;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.dradario.tiles.router.TilesRouter;

import java.util.Stack;
import java.util.Vector;

public final class RouterImpl implements TilesRouter {

	private FadeScreen screen;

	private RoutesMap routes;

	/**
	 * While false, navigate and back do nothing; it starts as true.
	 */
	private boolean enabled = true;
	private Vector<ActionListener> listeners = new Vector<>();

	/**
	 * Holds transitions whose route canBeReverted; back pops the newest one and runs its route
	 * again.
	 */
	final Stack<Route.Transition> history = new Stack<>();

	public RouterImpl(FadeScreen screen, RoutesMap routes) {
		this.screen = screen;
		this.routes = routes;
	}

	@Override
	public final void navigate(final Action action) {
		// An action with no route is ignored, and the listeners are not called.
		if (enabled) {
			Route route = routes.getRoute(action);
			if (route != null) {
				Gdx.app.log("RouterImpl", "processing action : " + action + " route : " + route);
				notifyListeners(action);

				runRoute(route, new Runnable() {
					@Override
					public final void run() {
						for (ActionListener listener : listeners) {
							listener.onActionFinished(action);
						}
					}
				});
			}
		}
	}

	private void notifyListeners(Action action) {
		for (ActionListener listener : listeners) {
			listener.onAction(action);
		}
	}

	@Override
	public final void back() {
		// With an empty history, back does nothing and sends no POP notification.
		if (!history.isEmpty() && enabled) {
			notifyListeners(Action.POP);
			Route route = history.pop().route;
			Gdx.app.log("RouterImpl", "reverting last route : " + route);
			runRoute(route, new Runnable() {
				@Override
				public final void run() {
					for (ActionListener listener : listeners) {
						listener.onActionFinished(Action.POP);
					}
				}
			});
		}
	}

	@Override
	public final void addListener(ActionListener listener) {
		listeners.add(listener);
	}

	/**
	 * Set while a screen is being created. A non-persistent route that arrives while it is set is
	 * skipped entirely. A persistent route in that case skips only the screen swap, and still runs
	 * its callback and the finish notification when its fade ends.
	 */
	boolean transitioning;

	private void runRoute(final Route route, final Runnable runnable) {
		if (route.persistent) {
			RunnableAction action = Actions.run(new Runnable() {
				@Override
				public final void run() {

					if (!transitioning) {
						transitioning = true;

						Route.Transition transition = route.createScreen(screen.getGame());
						if (route.canBeReverted()) {
							history.push(transition);
						}
					}
				}
			});

			FadeScreen fadeScreen = screen;
			Runnable onFadeFinished = new Runnable() {
				@Override
				public final void run() {
					// Cleared only once the fade ends, so a second persistent route started during
					// the fade creates no screen.
					transitioning = false;
					if (route.callback != null) {
						route.callback.run();
					}
					runnable.run();
				}
			};
			// no input is handled while the fade runs
			Gdx.input.setInputProcessor(null);
			fadeScreen.active = true;
			fadeScreen.getGame().prepareTransition();
			// Fades in for 0.5s, swaps the screen, fades out for 0.5s, then the TransitionEndAction.
			// The whole sequence takes 1s.
			fadeScreen.addScreenAction(Actions.sequence(Actions.fadeIn(0.5f), action, Actions.fadeOut(0.5f),
					new FadeScreen.TransitionEndAction(fadeScreen, onFadeFinished)));
		} else {
			if (!transitioning) {
				transitioning = true;

				Route.Transition transition = route.createScreen(screen.getGame());
				if (route.canBeReverted()) {
					history.push(transition);
				}

				transitioning = false;
				if (route.callback != null) {
					route.callback.run();
				}
				runnable.run();
			}
		}
	}
}
