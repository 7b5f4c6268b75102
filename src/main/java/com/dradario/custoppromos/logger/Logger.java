/*
 * Logging interface with debug, verbose and two error forms, plus a Logcat implementation.
 * LoggerWithMode can wrap any Logger to filter it by level.
 */
package com.dradario.custoppromos.logger;

import android.util.Log;

public interface Logger {

    /**
     * Writes to Logcat under the given tag.
     */
    Logger DEFAULT_ANDROID_IMPL = new Logger() {
        @Override
        public void d(String tag, String message) {
            Log.d(tag, message);
        }

        @Override
        public void v(String tag, String message) {
            Log.v(tag, message);
        }

        @Override
        public void e(String tag, String message) {
            Log.e(tag, message);
        }

        @Override
        public void e(String tag, Throwable exception) {
            // The throwable's toString() becomes the message line, and Log.e adds its stack trace.
            Log.e(tag, String.valueOf(exception), exception);
        }
    };

    void d(String tag, String message);

    void v(String tag, String message);

    void e(String tag, String message);

    void e(String tag, Throwable exception);
}
