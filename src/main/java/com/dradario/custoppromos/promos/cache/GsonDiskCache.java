/*
 * Stores each key as a file of that name under a subdirectory of the cache directory. It writes
 * values with Gson.toJson and reads them back with Gson.fromJson into the class the caller asks
 * for.
 */
package com.dradario.custoppromos.promos.cache;

import android.content.Context;

import com.dradario.custoppromos.logger.Logger;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * Keeps each value as Gson JSON in its own file under the app's cache directory.
 */
public class GsonDiskCache implements Cache {
    private static final String TAG = "GsonDiskCache";
    private static final String DIR = "promos_cache";

    private final File mDir;
    private final Logger mLogger;
    private final Gson mGson = new Gson();

    public GsonDiskCache(Context context, Logger logger) {
        mDir = new File(context.getCacheDir(), DIR);
        mLogger = logger;
    }

    private File file(String key) {
        // The key is used as the file name as is, so a key containing "/" points into a
        // subdirectory.
        return new File(mDir, key);
    }

    @Override
    public boolean hasCache(String key) {
        return file(key).isFile();
    }

    @Override
    public <T> T get(String key, Class<T> type) {
        try (BufferedSource source = Okio.buffer(Okio.source(file(key)))) {
            return mGson.fromJson(source.readUtf8(), type);
        } catch (IOException | RuntimeException e) {
            mLogger.e(TAG, e);
            return null;
        }
    }

    @Override
    public void put(String key, Object value) {
        // Creates the directory on each write and ignores the result; a failure to create it shows
        // up as the IOException logged below.
        mDir.mkdirs();
        try (BufferedSink sink = Okio.buffer(Okio.sink(file(key)))) {
            sink.writeUtf8(mGson.toJson(value));
        } catch (IOException e) {
            // Write failures are only logged, and put reports nothing to its caller.
            mLogger.e(TAG, e);
        }
    }
}
