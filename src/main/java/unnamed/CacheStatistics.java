package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.fyber.cache.internal.c;
import com.fyber.cache.internal.h;

import org.json.JSONArray;

/**
 * Helper class to track Fyber Cache statistics.
 */
public final class CacheStatistics {

    /**
     * This shared instance uses the no-argument constructor, so prefs is null and
     * persistDownloadCount stores nothing.
     */
    public static final CacheStatistics instance = new CacheStatistics();

    private final SharedPreferences prefs;
    public volatile int downloadCount;

    protected CacheStatistics() {
        prefs = null;
    }

    public CacheStatistics(final Context context) {
        prefs = context.getSharedPreferences("FyberCacheStatistics", Context.MODE_PRIVATE);
        // Restores the count written by persistDownloadCount. It is 0 on first run.
        downloadCount = prefs.getInt("download.count", 0);
    }

    public void resetDownloadCount() {
        downloadCount = 0;
        persistDownloadCount();
    }

    /**
     * Gets a stringified JSON array with all urls that are currently cached locally.
     *
     * @return a stringified JSON array with all urls that are currently cached locally.
     */
    public static String getCachedUrlsJson() {
        final JSONArray urlsArray = new JSONArray();
        // Without storage the loop is skipped and the result is "[]".
        final CacheStorage cache = CacheManager.getInstance().storage;
        if (cache != null) {
            for (final c repo : cache.entries.values()) {
                if (repo.c == 2 && repo.a.exists()) {
                    for (final h item : repo.d) {
                        urlsArray.put(item.a);
                    }
                }
            }
        }
        return urlsArray.toString();
    }

    public void persistDownloadCount() {
        if (prefs != null) {
            // apply() writes asynchronously, so a read right after may not see the value on disk
            // yet.
            prefs.edit().putInt("download.count", downloadCount).apply();
        }
    }
}
