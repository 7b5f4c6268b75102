// Stand-in for libGDX gdx-backend-android's AndroidApplication: the game runs in an LWJGL3 window on its own thread.
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.os.Build;
import android.os.Debug;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Graphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Clipboard;
import com.badlogic.gdx.utils.GdxRuntimeException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * An Activity that runs a libGDX game. As on a device, the game has its own thread (here the
 * LWJGL3 loop of a desktop window, in place of the GL surface's thread), Gdx.app is the activity,
 * and the activity's pause, resume and destroy reach the game on that thread.
 */
public class AndroidApplication extends Activity implements Application {
    protected ApplicationListener listener;
    protected volatile Lwjgl3Application app;
    protected Thread glThread;
    protected final Array<LifecycleListener> lifecycleListeners = new Array<LifecycleListener>();
    protected ApplicationLogger applicationLogger = new ApplicationLogger() {
        @Override
        public void log(String tag, String message) {
            Log.i(tag, message);
        }

        @Override
        public void log(String tag, String message, Throwable exception) {
            Log.i(tag, message, exception);
        }

        @Override
        public void error(String tag, String message) {
            Log.e(tag, message);
        }

        @Override
        public void error(String tag, String message, Throwable exception) {
            Log.e(tag, message, exception);
        }

        @Override
        public void debug(String tag, String message) {
            Log.d(tag, message);
        }

        @Override
        public void debug(String tag, String message, Throwable exception) {
            Log.d(tag, message, exception);
        }
    };
    protected int logLevel = LOG_INFO;
    private boolean paused;

    /** What the window runs on the game thread: the listener, with pause and resume each once per change. */
    private final ApplicationListener gameListener = new ApplicationListener() {
        @Override
        public void create() {
            ((Lwjgl3Graphics) Gdx.graphics).setGL20(onGameThread(Gdx.gl20));
            Gdx.gl = Gdx.gl20 = Gdx.graphics.getGL20();
            listener.create();
        }

        @Override
        public void resize(int width, int height) {
            listener.resize(width, height);
        }

        @Override
        public void render() {
            listener.render();
        }

        @Override
        public void pause() {
            if (paused) return;
            paused = true;
            synchronized (lifecycleListeners) {
                for (LifecycleListener lifecycleListener : lifecycleListeners) lifecycleListener.pause();
            }
            listener.pause();
        }

        @Override
        public void resume() {
            if (!paused) return;
            paused = false;
            synchronized (lifecycleListeners) {
                for (LifecycleListener lifecycleListener : lifecycleListeners) lifecycleListener.resume();
            }
            listener.resume();
        }

        @Override
        public void dispose() {
            synchronized (lifecycleListeners) {
                for (LifecycleListener lifecycleListener : lifecycleListeners) lifecycleListener.dispose();
            }
            listener.dispose();
        }
    };

    /**
     * Opens the game window at the size of the device's screen and starts the game thread, which
     * calls the listener's create() and then render() every frame. Returns once Gdx.files, Gdx.net,
     * Gdx.graphics and Gdx.input are set. Closing the window finishes the activity.
     */
    public View initializeForView(ApplicationListener listener, AndroidApplicationConfiguration config) {
        // The config is ignored, unlike libGDX, which applies its settings (sensors, immersive
        // mode and the like) to the surface and input.
        this.listener = listener;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        final Lwjgl3ApplicationConfiguration windowConfig = new Lwjgl3ApplicationConfiguration();
        windowConfig.setTitle(String.valueOf(getTitle()));
        windowConfig.setWindowedMode(metrics.widthPixels, metrics.heightPixels);
        final CountDownLatch started = new CountDownLatch(1);
        glThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new Lwjgl3Application(gameListener, windowConfig) {
                        @Override
                        protected void loop() {
                            AndroidApplication.this.app = this;
                            // Gdx.app is set only once the window's loop has started on the game
                            // thread. libGDX's AndroidApplication sets Gdx.app and the other Gdx
                            // fields on the UI thread during initialization.
                            Gdx.app = AndroidApplication.this;
                            started.countDown();
                            super.loop();
                        }
                    };
                } finally {
                    started.countDown();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                }
            }
        }, "GLThread");
        glThread.start();
        try {
            started.await();
        } catch (InterruptedException e) {
            throw new GdxRuntimeException(e);
        }
        if (app == null) throw new GdxRuntimeException("The game window did not open");
        // Returns an empty View that draws nothing, so the game cannot be seen by placing it in a
        // layout. libGDX instead returns the GL surface view that the game renders into.
        return new View(this);
    }

    /**
     * GL as on Android: only the game thread has the GL context. A call from another thread logs an
     * error and does nothing (the window's GL would abort the process).
     */
    private GL20 onGameThread(final GL20 gl) {
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (Thread.currentThread() == glThread) {
                    try {
                        return method.invoke(gl, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }
                Log.e("libEGL", "call to OpenGL ES API with no current context: " + method.getName());
                Class<?> type = method.getReturnType();
                return type.isPrimitive() && type != void.class ? java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(type, 1), 0) : null;
            }
        });
    }

    /** Runs the runnable on the game thread and waits for it, at most 4 seconds as on a device. */
    private void runAndWait(final Runnable runnable) {
        if (app == null) return;
        final CountDownLatch done = new CountDownLatch(1);
        app.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } finally {
                    done.countDown();
                }
            }
        });
        try {
            done.await(4, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    protected void onPause() {
        runAndWait(new Runnable() {
            @Override
            public void run() {
                gameListener.pause();
            }
        });
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (app != null) {
            app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    gameListener.resume();
                }
            });
        }
    }

    /** Closes the window: the game is paused and disposed on its thread, which then ends. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (app != null) {
            // libGDX disposes the game in onPause once the activity is finishing; here that
            // happens only on destroy, when the window closes.
            app.exit();
            try {
                glThread.join(4000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public ApplicationListener getApplicationListener() {
        return listener;
    }

    @Override
    public Graphics getGraphics() {
        return app.getGraphics();
    }

    @Override
    public Audio getAudio() {
        return app.getAudio();
    }

    @Override
    public Input getInput() {
        return app.getInput();
    }

    @Override
    public Files getFiles() {
        // These are the desktop backend's files, so internal paths resolve against the classpath
        // and working directory rather than the APK's assets as on Android.
        return app.getFiles();
    }

    @Override
    public Net getNet() {
        return app.getNet();
    }

    @Override
    public void log(String tag, String message) {
        if (logLevel >= LOG_INFO) getApplicationLogger().log(tag, message);
    }

    @Override
    public void log(String tag, String message, Throwable exception) {
        if (logLevel >= LOG_INFO) getApplicationLogger().log(tag, message, exception);
    }

    @Override
    public void error(String tag, String message) {
        if (logLevel >= LOG_ERROR) getApplicationLogger().error(tag, message);
    }

    @Override
    public void error(String tag, String message, Throwable exception) {
        if (logLevel >= LOG_ERROR) getApplicationLogger().error(tag, message, exception);
    }

    @Override
    public void debug(String tag, String message) {
        if (logLevel >= LOG_DEBUG) getApplicationLogger().debug(tag, message);
    }

    @Override
    public void debug(String tag, String message, Throwable exception) {
        if (logLevel >= LOG_DEBUG) getApplicationLogger().debug(tag, message, exception);
    }

    @Override
    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    @Override
    public int getLogLevel() {
        return logLevel;
    }

    @Override
    public void setApplicationLogger(ApplicationLogger applicationLogger) {
        this.applicationLogger = applicationLogger;
    }

    @Override
    public ApplicationLogger getApplicationLogger() {
        return applicationLogger;
    }

    @Override
    public ApplicationType getType() {
        return ApplicationType.Android;
    }

    @Override
    public int getVersion() {
        return Build.VERSION.SDK_INT;
    }

    @Override
    public long getJavaHeap() {
        return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
    }

    @Override
    public long getNativeHeap() {
        return Debug.getNativeHeapAllocatedSize();
    }

    /** The activity's SharedPreferences of that name, so Android code and the game share them. */
    @Override
    public Preferences getPreferences(String name) {
        return new AndroidPreferences(getSharedPreferences(name, MODE_PRIVATE));
    }

    @Override
    public Clipboard getClipboard() {
        // This is the desktop window's clipboard, where libGDX's Android backend uses the system
        // ClipboardManager.
        return app.getClipboard();
    }

    @Override
    public void postRunnable(Runnable runnable) {
        app.postRunnable(runnable);
    }

    /** Closes the window; the game thread then ends and finishes the activity. */
    @Override
    public void exit() {
        app.exit();
    }

    @Override
    public void addLifecycleListener(LifecycleListener listener) {
        synchronized (lifecycleListeners) {
            lifecycleListeners.add(listener);
        }
    }

    @Override
    public void removeLifecycleListener(LifecycleListener listener) {
        synchronized (lifecycleListeners) {
            lifecycleListeners.removeValue(listener, true);
        }
    }
}
