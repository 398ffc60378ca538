/*
 * Contract for a URL-keyed store of cached responses, where each entry carries body bytes,
 * headers, an etag and timestamps.
 */
package unnamed;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public interface Cache {

    CacheEntry get(String url);
    void put(String url, CacheEntry entry);
    void remove(String url);
    void clear();
    class CacheEntry implements Serializable {
        public byte[] data;
        public long ttl;
        public long lastModified;
        public long serverDate;
        public Map<String, List<String>> responseHeaders = Collections.emptyMap();
        public String etag;

        /**
         * ttl is an absolute epoch-millisecond deadline, not a duration: the entry is fresh while
         * now is at or before it, so ttl 1000 is stale at 1001.
         */
        public boolean isFresh() {
            return System.currentTimeMillis() <= ttl;
        }
    }
}
