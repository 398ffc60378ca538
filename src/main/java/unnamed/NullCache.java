/*
 * A FileCache that stores nothing: it drops listeners and returns null for every lookup.
 */
package unnamed;

import java.io.File;

public class NullCache implements FileCache {
    @Override
    public void addCacheListener(CacheKey cacheKey, FileCache.CacheListener cacheListener) {
    }

    @Override
    public File getCacheFile(CacheKey cacheKey) {
        return null;
    }
}
