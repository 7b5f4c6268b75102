// Stand-in for the Fyber SDK's logger (com.fyber.utils.FyberLogger).
package com.fyber.utils;

import android.util.Log;

public final class FyberLogger {
    private static boolean enabled;

    private FyberLogger() {}

    public static void enableLogging(boolean enable) {
        enabled = enable;
    }

    /** e(tag, message) */
    public static void a(String tag, String message) {
        if (enabled) Log.e(tag, message);
    }

    /** d(tag, message) */
    public static void b(String tag, String message) {
        if (enabled) Log.d(tag, message);
    }

    /** w(tag, message) */
    public static void c(String tag, String message) {
        if (enabled) Log.w(tag, message);
    }

    /** i(tag, message) */
    public static void d(String tag, String message) {
        if (enabled) Log.i(tag, message);
    }
}
