// Stand-in for the Fyber SDK's logger (com.fyber.utils.FyberLogger).
package com.fyber.utils;

import android.util.Log;

public final class FyberLogger {
    private static boolean enabled;

    private FyberLogger() {}

    public static void enableLogging(boolean enable) {
        enabled = enable;
    }

    /** d(tag, message) */
    public static void b(String tag, String message) {
        if (enabled) Log.d(tag, message);
    }
}
