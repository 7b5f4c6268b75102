/*
 * Thin helpers over the libGDX app logger, for formatted messages and for the name of a calling
 * method.
 */
package unnamed;

import com.badlogic.gdx.Gdx;

public final class GdxLog {
    public static void log(String tag, String message, Object... args) {
        Gdx.app.log(tag, String.format(message, args));
    }

    public static void logCaller(String tag) {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        // Index 3 skips getStackTrace, logCaller and its direct caller, so it gives the method
        // that called the caller.
        Gdx.app.log(tag, trace[3].getMethodName());
    }
}
