/*
 * Each call logs through the matching Android Log level with the tag prefixed, e.g. "Ads" becomes
 * "PromoLib: Ads"; v logs at warning level.
 */
package unnamed;

import android.util.Log;

import com.dradario.custoppromos.logger.Logger;

/**
 * Adapter that routes promo lib logging to Android's Log
 */
public final class PromoLogger implements Logger {
    private static String prefixTag(String tag) {
        return "PromoLib: " + tag;
    }

    @Override
    public void d(String tag, String message) {
        Log.d(prefixTag(tag), message);
    }

    @Override
    public void v(String tag, String message) {
        Log.w(prefixTag(tag), message);
    }

    @Override
    public void e(String tag, String message) {
        Log.e(prefixTag(tag), message);
    }

    @Override
    public void e(String tag, Throwable exception) {
        // A null throwable is dropped without logging; otherwise its message and stack trace are
        // logged.
        if (exception != null) {
            Log.e(prefixTag(tag), exception.getMessage(), exception);
        }
    }
}
