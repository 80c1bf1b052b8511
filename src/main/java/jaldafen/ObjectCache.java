package jaldafen;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * In-memory cache of objects.
 */
class ObjectCache {

    final PSDKCacheObject owner;
    private LinkedHashMap<String, CacheEntry> entries;

    public ObjectCache(PSDKCacheObject owner) {
        this.owner = owner;
        entries = new LruMap(this, owner);
    }

    public Object get(String key) {
        // Get the entry for the specified key.
        Object result = null;
        int breakFlag = PSDKCacheObject.breakFlag();
        CacheEntry entry = entries.get(key);
        if ((entry != null) && (breakFlag == 0)) {
            // Check if object cache is enabled.
            if (PSDKCacheObject.objectCacheTimeNanos(owner) > 0) {
                // Check if the entry has expired.
                long currentTime = System.nanoTime();
                if (currentTime - entry.timestamp <= PSDKCacheObject.objectCacheTimeNanos(owner)) {
                    // Entry is valid and has not expired.
                    result = entry.value;
                }
                else {
                    // Entry has expired, remove from cache.
                    PSDKCacheObject.log(owner, messages[1], new Object[] {key});
                    entries.remove(key);
                }
            }
            else {
                // Object cache is disabled, remove entry from cache.
                PSDKCacheObject.log(owner, messages[0], new Object[] {key});
                entries.remove(key);
            }
        }

        return result;
    }

    public void put(String key, CacheEntry entry) {
        // Put the entry and its key in the cache entries collection.
        entries.put(key, entry);
    }

    public void evictExpired(long numberOfSeconds) {
        int breakFlag = PSDKCacheObject.breakFlag();
        // Convert the specified amount of seconds to nanoseconds.
        long maxAgeNanos = TimeUnit.SECONDS.toNanos(numberOfSeconds);

        // Start the enumeration. For each entry, check whether it has expired
        // and remove it if it has.
        Iterator<Map.Entry<String, CacheEntry>> it = entries.entrySet().iterator();
        while (it.hasNext()) {
            CacheEntry entry = it.next().getValue();
            if (System.nanoTime() - entry.timestamp >= maxAgeNanos) {
                it.remove();
            }
            if (breakFlag != 0) {
                break;
            }
        }
    }

    public int size() {
        // Return the count of the entries.
        return entries.size();
    }

    private static final String[] messages;

    static {
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = 'M';
        int position = -1;

        while (dataLength != 0) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 26;
                        break;
                    case 1:
                        mask = 77;
                        break;
                    case 2:
                        mask = 51;
                        break;
                    case 3:
                        mask = 60;
                        break;
                    case 4:
                        mask = 63;
                        break;
                    case 5:
                        mask = 79;
                        break;
                    default:
                        mask = 19;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (85 ^ mask));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            break;
        }

        messages = decoded;
    }
}
