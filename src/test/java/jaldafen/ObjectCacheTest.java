/*
 * Exercises the expiry, size cap and per-key locks of ObjectCache and PSDKCacheObject. In these
 * tests the constructor's two numbers act as a cache time in seconds and an entry cap.
 */
package jaldafen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.junit.jupiter.api.Test;

class ObjectCacheTest {
	private static CacheEntry entry(PSDKCacheObject owner, Object value, long ageSeconds) {
		CacheEntry entry = new CacheEntry(owner, value);
		// Backdates the entry by subtracting its age in nanoseconds from the timestamp, so the age
		// tests need no sleeping.
		entry.timestamp -= TimeUnit.SECONDS.toNanos(ageSeconds);
		return entry;
	}

	@Test
	void anEntryExpiresAfterTheObjectCacheTime() {
		PSDKCacheObject owner = new PSDKCacheObject(10, 0);
		ObjectCache cache = new ObjectCache(owner);
		cache.put("fresh", entry(owner, "a", 9));
		cache.put("old", entry(owner, "b", 11));
		assertEquals("a", cache.get("fresh"));
		// The 11-second entry is past the 10-second cache time, so get returns null and removes
		// it, leaving size 1. A cap of 0 still lets entries be stored.
		assertNull(cache.get("old"));
		assertEquals(1, cache.size());
		// evictExpired(5) also removes the 9-second entry that get still served.
		cache.evictExpired(5);
		assertEquals(0, cache.size());
	}

	@Test
	void theLeastRecentlyUsedEntryGoesPastTheSizeCap() {
		PSDKCacheObject owner = new PSDKCacheObject(60, 2);
		ObjectCache cache = new ObjectCache(owner);
		cache.put("a", entry(owner, "a", 0));
		cache.put("b", entry(owner, "b", 0));
		// Reading a makes b the least recently used entry, so adding c under a cap of 2 evicts b.
		cache.get("a");
		cache.put("c", entry(owner, "c", 0));
		assertEquals(2, cache.size());
		assertNull(cache.get("b"));
		assertEquals("a", cache.get("a"));
	}

	@Test
	void aDisabledCacheKeepsNothing() {
		PSDKCacheObject owner = new PSDKCacheObject(0, 5);
		PasswordCache.put(owner, "App", "key", null);
		assertNull(PasswordCache.get(owner, "App", "key"));
		// A cache time of 0 stores nothing, yet the put still creates an empty cache for the
		// application.
		assertEquals(0, owner.caches.get("App").size());
	}

	@Test
	void theKeyLockHoldsOffOtherThreadsForTheSameKeyOnly() throws Exception {
		PSDKCacheObject owner = new PSDKCacheObject(60, 5);
		// Unlocking a key that is not held must not throw.
		owner.unlock("App", "key");
		owner.lock("App", "key");
		try {
			// A different key under the same application locks at once, while the same key blocks.
			CompletableFuture.runAsync(() -> owner.lock("App", "other")).get(5, TimeUnit.SECONDS);
			CompletableFuture<Void> same = CompletableFuture.runAsync(() -> owner.lock("App", "key"));
			assertThrows(TimeoutException.class, () -> same.get(200, TimeUnit.MILLISECONDS));
		} finally {
			owner.unlock("App", "key");
		}
	}
}
