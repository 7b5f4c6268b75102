// Stand-in for the Fyber SDK (video cache storage), here under the name the project uses.
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CacheStorage {
    public final Map<String, com.fyber.cache.internal.c> entries = new LinkedHashMap<>();
}
