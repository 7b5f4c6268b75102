// Stand-in for the Fyber SDK (video cache manager), here under the name the project uses.
package unnamed;

public final class CacheManager {
    private static final CacheManager instance = new CacheManager();
    /** Null: this device has no video cache. */
    public CacheStorage storage;

    public static CacheManager getInstance() {
        return instance;
    }
}
