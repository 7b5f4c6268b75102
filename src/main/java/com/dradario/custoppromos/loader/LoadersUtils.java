/*
 * Static helpers for loaders: a main-thread check, reading a whole stream into a string, and a
 * connectivity query.
 */
package com.dradario.custoppromos.loader;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;

import okio.BufferedSource;
import okio.Okio;

public final class LoadersUtils {
    private LoadersUtils() {
    }

    /**
     * Throws rather than returning a flag. A thread with no Looper gets null from myLooper(), so
     * that case fails too.
     */
    public static void ensureMainLooper() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("must be called on the main thread");
        }
    }

    /**
     * Reads the whole stream as UTF-8 and closes it.
     */
    public static String getString(InputStream inputStream) throws IOException {
        // try-with-resources closes the source, and with it the stream, even when reading fails.
        try (BufferedSource source = Okio.buffer(Okio.source(inputStream))) {
            return source.readUtf8();
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network counts as offline. Only the connected
        // state is checked, not whether a server can be reached.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
