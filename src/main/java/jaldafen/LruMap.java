/*
 * Keeps entries in access order, so each get moves an entry to the end; after an insert the eldest
 * entry goes when the cache exceeds the owner's maximum.
 */
package jaldafen;

import java.util.LinkedHashMap;
import java.util.Map;

/** The entries of an ObjectCache, in order of use; past the owner's size the least recently used goes. */
class LruMap extends LinkedHashMap<String, CacheEntry> {
    private final ObjectCache cache;
    private final PSDKCacheObject owner;

    LruMap(ObjectCache cache, PSDKCacheObject owner) {
        super(16, 0.75f, true);
        this.cache = cache;
        this.owner = owner;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<String, CacheEntry> eldest) {
        // Reads cache.size(), not this map's size; a maximum of 0 or less never evicts.
        return owner.maxCacheSize > 0 && cache.size() > owner.maxCacheSize;
    }
}
