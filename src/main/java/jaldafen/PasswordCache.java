/*
 * Reads and stores passwords in the owner's per-application caches, always synchronized on the
 * caches map so concurrent callers see one consistent map.
 */
package jaldafen;

/** Keeps checked-out passwords in a PSDKCacheObject, per application ID and cache key. */
class PasswordCache {
    static PSDKPassword get(PSDKCacheObject owner, String appId, String key) {
        synchronized (owner.caches) {
            ObjectCache cache = owner.caches.get(appId);
            // Returns null when the application has no cache yet or the key is absent.
            return cache == null ? null : (PSDKPassword) cache.get(key);
        }
    }

    /** Stores a password, after dropping the application's expired ones. */
    static void put(PSDKCacheObject owner, String appId, String key, PSDKPassword password) {
        synchronized (owner.caches) {
            ObjectCache cache = owner.caches.computeIfAbsent(appId, id -> new ObjectCache(owner));
            cache.evictExpired(owner.getValidObjectCacheTime());
            cache.put(key, new CacheEntry(owner, password));
        }
    }
}
