package com.badlogic.gdx.backends.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.GL20;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AndroidApplicationTest {

    static class Game extends ApplicationAdapter {
        final AtomicInteger frames = new AtomicInteger();
        volatile Thread thread;
        volatile boolean paused;
        volatile boolean disposed;

        @Override
        public void render() {
            thread = Thread.currentThread();
            Gdx.gl.glClearColor(0, 0, 1, 1);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            frames.incrementAndGet();
        }

        @Override
        public void pause() {
            paused = true;
        }

        @Override
        public void resume() {
            paused = false;
        }

        @Override
        public void dispose() {
            disposed = true;
        }
    }

    public static class GameActivity extends AndroidApplication {
        final Game game = new Game();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(initializeForView(game, new AndroidApplicationConfiguration()));
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    @Test
    public void runsTheGameInItsWindowThreadAndPassesTheActivityLifecycleOn() throws Exception {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity activity = controller.get();
        Game game = activity.game;
        assertSame(activity, Gdx.app);
        waitFor(() -> game.frames.get() > 2);

        // A runnable posted from here runs on the game thread, where the game's preferences are
        // the activity's SharedPreferences of the same name, both ways, and its log is Android's.
        SharedPreferences shared = activity.getSharedPreferences("piano_tiles", Context.MODE_PRIVATE);
        shared.edit().putInt("energy", 4).commit();
        AtomicReference<Thread> ranOn = new AtomicReference<>();
        AtomicInteger energy = new AtomicInteger();
        CountDownLatch done = new CountDownLatch(1);
        Gdx.app.postRunnable(() -> {
            ranOn.set(Thread.currentThread());
            Preferences prefs = Gdx.app.getPreferences("piano_tiles");
            energy.set(prefs.getInteger("energy"));
            prefs.putInteger("coins", 7).flush();
            Gdx.app.log("Game", "saved");
            done.countDown();
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertSame(game.thread, ranOn.get());
        assertEquals(4, energy.get());
        assertEquals(7, shared.getInt("coins", 0));
        assertEquals("saved", ShadowLog.getLogsForTag("Game").get(0).msg);

        controller.pause();
        assertTrue(game.paused);
        controller.resume();
        waitFor(() -> !game.paused);
        int frames = game.frames.get();
        waitFor(() -> game.frames.get() > frames);

        controller.pause().stop().destroy();
        assertTrue(game.disposed);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
