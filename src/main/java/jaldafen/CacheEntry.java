package jaldafen;

/**
 * ObjectCache entries.
 */
class CacheEntry {
    final PSDKCacheObject owner;
    long timestamp;
    Object value;

    public CacheEntry(PSDKCacheObject owner, Object value) {
        this.owner = owner;
        this.value = value;
        // Set the timestamp of the record in nanoseconds.
        this.timestamp = System.nanoTime();
    }
}
