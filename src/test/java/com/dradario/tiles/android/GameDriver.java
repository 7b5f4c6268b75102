package com.dradario.tiles.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import unnamed.Analyst;
import unnamed.AnalyticsManager;
import unnamed.EnergyManager;
import unnamed.FallingBonusRegistry;
import unnamed.PrefsStorage;

/**
 * Drives the program as the host starts it (tests run with {@code @RunWith(AndroidHost.Host.class)}):
 * AndroidLauncher built by Robolectric, the game in its window on its own thread, Android's main
 * looper turned by the test thread.
 */
public final class GameDriver {
    public final ActivityController<AndroidLauncher> controller;
    public final AndroidLauncher launcher;

    private GameDriver(ActivityController<AndroidLauncher> controller) {
        this.controller = controller;
        this.launcher = controller.get();
    }

    /** Starts the program and waits until the router shows a screen of the given class. */
    public static GameDriver start(Class<?> firstScreen) throws Exception {
        GameDriver driver = new GameDriver(Robolectric.buildActivity(AndroidLauncher.class).setup());
        driver.waitForScreen(firstScreen);
        waitUntil(() -> Gdx.input.getInputProcessor() != null);
        return driver;
    }

    /**
     * Closes the program. As a new process would, the next start gets a new Analyst (TilesApplication
     * allows one a process) and new singletons over the next test's preferences.
     */
    public void stop() {
        if (!launcher.isDestroyed()) controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        Analyst.instance = null;
        try {
            for (Class<?> type : new Class<?>[] {PrefsStorage.class, EnergyManager.class, AnalyticsManager.class, FallingBonusRegistry.class}) {
                Field instance = type.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void turn() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        Thread.sleep(10);
    }

    /** Runs the task on the game thread, turning the main looper until it is done (at most 30 s). */
    public static <T> T onGame(Callable<T> task) throws Exception {
        FutureTask<T> future = new FutureTask<>(task);
        Gdx.app.postRunnable(future);
        long end = System.currentTimeMillis() + 30000;
        while (!future.isDone()) {
            assertTrue("the game thread did not run the task", System.currentTimeMillis() < end);
            turn();
        }
        return future.get();
    }

    /** Waits up to 30 s for the condition, checked on the game thread. */
    public static void waitUntil(Callable<Boolean> onGameThread) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!onGame(onGameThread)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            turn();
        }
    }

    public void waitForScreen(Class<?> screen) throws Exception {
        waitUntil(() -> screen.isInstance(launcher.router.getScreen()));
    }

    /** The screen the game shows, read on the game thread. */
    public <T> T screen(Class<T> type) throws Exception {
        return onGame(() -> type.cast(launcher.router.getScreen()));
    }

    /** A field of the program's object, read by reflection (type: the class that declares it). */
    public static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    public static Object field(Object owner, String name) throws Exception {
        return field(owner, owner.getClass(), name);
    }

    /**
     * Touches the middle of each actor through the game's input processor, on the game thread: one
     * finger (pointer) each, all down, then all up.
     */
    public static void tap(Actor... actors) throws Exception {
        onGame(() -> {
            Vector2[] points = new Vector2[actors.length];
            for (int i = 0; i < actors.length; i++) {
                Actor actor = actors[i];
                points[i] = actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
                Gdx.input.getInputProcessor().touchDown((int) points[i].x, (int) points[i].y, i, 0);
            }
            for (int i = 0; i < actors.length; i++) {
                Gdx.input.getInputProcessor().touchUp((int) points[i].x, (int) points[i].y, i, 0);
            }
            return null;
        });
    }
}
