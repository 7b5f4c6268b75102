/*
 * Describes a navigation to a screen class and builds that screen on demand. Each route pairs the
 * target class with a factory that makes the target's state from the screen currently shown.
 * createScreen runs that factory, builds the matching screen, hands it the state through setData
 * and asks the game to show it. The returned Transition turns the previous screen's own state into
 * a route back to it that cannot be reverted. The static helpers and the two builders choose where
 * the state comes from: a fixed value, an empty state, a start-screen provider or the current
 * screen's own state.
 */
package unnamed;

import com.badlogic.gdx.Gdx;

public class Route
        <T extends ScreenState,
                T1 extends BaseScreen & DataScreen<T>
        >
{
    /**
     * The route's state is resolved by the current screen, which must be an instance of the given
     * provider class when the route runs.
     */
    public static <S extends ScreenState> StartRouteBuilder<S> fromStartScreen(Class<? extends StartScreenProvider<S>> startScreen)
    {
        return new StartRouteBuilder<S>(startScreen);
    }

    /**
     * Starts a route whose state is a fixed value supplied through withData.
     */
    public static <A extends ScreenState,
            T extends BaseScreen & DataScreen<A>> RouteBuilder<A, T> forScreenWithData(Class<T> nextScreen1)
    {
        return new RouteBuilder<A, T>(nextScreen1);
    }

    public static <V extends BaseScreen & DataScreen<EmptyState>>
    Route<EmptyState, V> forScreen(Class<V> newScreen)
    {
        // A fresh EmptyState is made on every run, so no state is shared between visits.
        return new Route<EmptyState, V>(newScreen, true, true, new ScreenFactory<EmptyState>()
        {
            @Override
            public final EmptyState create(BaseScreen currentScreen)
            {
                return new EmptyState();
            }
        });
    }

    /**
     * Reuses the state the current screen already holds and flags it as reopened; the override
     * below lets this run only when the current screen is of the target class, so the cast in the
     * factory holds.
     */
    public static <S extends ScreenState,
            V extends BaseScreen & DataScreen<S>>
    Route<S, V> reopenRoute(Class<V> newScreenClass)
    {
        return new Route<S, V>(newScreenClass, true, true, new ScreenFactory<S>()
        {
                    @Override
                    public final S create(BaseScreen tilesScreen)
                    {
                        DataScreen<S> dataScreen = (DataScreen<S>) tilesScreen;    // cast, ok
                        S s = dataScreen.getState2();
                        s.reopened = true;
                        return s;
                    }
                })
        {
            @Override
            final Transition createScreen(PianoTilesGame router)
            {
                Route.Transition<S, V> out;

                //we need to check if the current Screen respects the newScreenClass
                TilesScreen tilesScreen = router.getScreen();

                // Exact class equality is required, so a subclass of the target does not qualify;
                // on a mismatch the problem is reported and null is returned, the same result as a
                // failed condition.
                if (newScreenClass != tilesScreen.getClass())
                {
                    UnexpectedBehaviourHandler.getInstance().reportIllegalState("reopen route can't be executed, currentScreen's class is not valid");
                    out = null;
                }
                else
                {
                    out = super.<S, V>createScreen(router);
                }
                return out;
            }

            @Override
            public final boolean canBeReverted()
            {
                return false;
            }
        };
    }

    private final boolean revertable;
    final Class<T1> screenClass;
    private final ScreenFactory<T> factory;
    final boolean persistent;

    /**
     * When non-null, createScreen proceeds only if this evaluates to true for this route.
     */
    private Predicate<Route, Boolean> condition;

    /**
     * The copy shares the screen class, factory and callback, so the state source is unchanged;
     * only the revertable flag differs, and the condition is not carried over.
     */
    public final Route copyNonReversible()
    {
        Route route = new Route(screenClass, false, persistent, factory);
        route.callback = callback;
        return route;
    }

    /**
     * Same sharing as copyNonReversible, with persistent cleared instead.
     */
    public final Route copyNonPersistent()
    {
        Route route = new Route(screenClass, revertable, false, factory);
        route.callback = callback;
        return route;
    }

    public static interface Action2
    {
        public void run();
    }

    public Action2 callback;

    public boolean canBeReverted()
    {
        return revertable;
    }

    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("Route")
                .append(" :")
                .append("\n")
                .append("nextScreen : ")
                .append(screenClass)
                .append("\n")
                .append("canBeReverted : ")
                .append(canBeReverted())
                .append("\n")

        ;
        return builder
                .toString();

    }

    // ---------------------- creators ---------------------------
    private Route(Class<T1> nextScreen,
                  boolean revertable,
                  boolean persistent,
                  ScreenFactory<T> factory)
    {
        this.revertable = revertable;
        this.screenClass = nextScreen;
        this.factory = factory;
        this.persistent = persistent;
    }

    /**
     * @return transition info
     * (can be null if the transition was aborted)
     */
    <S2 extends ScreenState,
            TR extends BaseScreen & DataScreen<S2>>
    Transition<S2, TR> createScreen(PianoTilesGame router)
    {

        // A null condition means the route always runs; a false result returns null without
        // touching the current screen.
        if (condition == null || condition.evaluate(this))
        {
            Transition<S2, TR> out;
            TilesScreen tilesScreen = router.getScreen();

            // The factory runs against the screen that is still current, before showScreen replaces
            // it.
            ScreenState s = factory.create(tilesScreen);
            Class nextScreen = screenClass;

            Gdx.app.log("TilesGame", "createScreen for class : " + nextScreen);

            BaseScreen desiredScreen;
            // The target class is matched by identity against a fixed set of screens; any other
            // class is reported and a MenuScreen is used in its place, which still receives the
            // state through setData.
            if (nextScreen == CompleteScreen.class)
            {
                desiredScreen = new CompleteScreen(router);
            }
            else if (nextScreen == JukeboxSettingsScreen.class)
            {
                desiredScreen = new JukeboxSettingsScreen(router);
            }
            else if (nextScreen == TilesGameScreen.class)
            {
                desiredScreen = new TilesGameScreen(router);
            }
            else if (nextScreen == JukeboxScreen.class)
            {
                desiredScreen = new JukeboxScreen(router);
            }
            else if (nextScreen == FadeScreen.class)
            {
                desiredScreen = new FadeScreen(router);
            }
            else if (nextScreen == MapScreen.class)
            {
                desiredScreen = new MapScreen(router);
            }
            else if (nextScreen == StoreScreen.class)
            {
                desiredScreen = new StoreScreen(router);
            }
            else if (nextScreen == LoadingScreen.class)
            {
                desiredScreen = new LoadingScreen(router);
            }
            else if (nextScreen == MenuScreen.class)
            {
                desiredScreen = new MenuScreen(router);
            }
            else if (nextScreen == FinalScreen.class)
            {
                desiredScreen = new FinalScreen(router);
            }
            else
            {
                desiredScreen = UnexpectedBehaviourHandler.getInstance().reportAndReturn("unexpected screen class", new MenuScreen(router));
            }

            ((DataScreen<S2>) (desiredScreen)).setData((S2) s);
            // The state is set before the screen is handed to showScreen.
            router.showScreen(desiredScreen);

            // The transition is built from the screen that was current before the switch, which
            // gives a route back to it.
            out = new Transition<S2, TR>(tilesScreen);

            return out;

        }
        else
        {
            return null;
        }


    }

    // --------------------- data types --------------------------
    interface ScreenFactory<S extends ScreenState>
    {
        public S create(BaseScreen current);
    }

    // ---------------------- builders ---------------------------
    public static final class StartRouteBuilder<S extends ScreenState>
    {
        Class<? extends StartScreenProvider<S>> startProvider;

        private <P extends StartScreenProvider<S>> StartRouteBuilder(Class<P> startProvider)
        {
            this.startProvider = startProvider;
        }

        public final <TR extends BaseScreen & DataScreen<S>> Route<S, TR> toScreen(final Class<TR> nextScreen2)
        {

            return new Route<S, TR>(nextScreen2, true, true, new ScreenFactory<S>()
            {
                        @Override
                        public final S create(BaseScreen currentScreen)
                        {
                            S result;
                            // Accepted only when the current screen's class is the provider class
                            // or extends it.
                            if (startProvider != null && startProvider.isAssignableFrom(currentScreen.getClass()))
                            {
                                StartScreenProvider<S> provider = startProvider.cast(currentScreen);
                                // The provider decides the state for this specific target class.
                                S resolve = provider.resolve(nextScreen2);
                                result = resolve;
                            }
                            else
                            {
                                // Inside this anonymous factory, this refers to the factory rather
                                // than to the route, so the message names the factory.
                                result = (S) UnexpectedBehaviourHandler.getInstance().reportAndReturn("invalid startScreen for route :" + this, null);
                            }
                            return result;
                        }
                    }
            );
        }

    }

    public static final class RouteBuilder
            <S extends ScreenState, T extends BaseScreen & DataScreen<S>>
    {
        private Class<T> screenClass;

        private RouteBuilder(Class<T> screenClass)
        {
            this.screenClass = screenClass;
        }

        public final Route<S, T> withData(final S data)
        {
            return new Route<S, T>(screenClass, true, true, new ScreenFactory<S>()
            {
                @Override
                public final S create(BaseScreen currentScreen)
                {
                    // The same data object is returned on every run, so repeated runs of this
                    // route share one state instance.
                    return data;
                }
            });
        }
    }

    public static final class Transition<S extends ScreenState,
            T extends BaseScreen & DataScreen<S>>
    {
        Route<S, T> route;

        Transition(BaseScreen current)
        {
            super();
            // The unchecked cast accepts any screen; with a null current screen no return route is
            // built and route stays null.
            final T t = (T) current;

            if (t != null)
            {
                final S s = t.getState2();
                // The return route rebuilds the previous screen's class with the state it held at
                // this moment and cannot itself be reverted.
                this.route = Route.forScreenWithData((Class<T>) current.getClass())
                        .withData(s)
                        .copyNonReversible();
            }
        }
    }

}
