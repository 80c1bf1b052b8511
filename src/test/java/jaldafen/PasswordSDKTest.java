/*
 * Runs PasswordSDK.getPassword on a fully set request, both with and without a cache. It checks
 * where the call fails and that a failed cached check-out leaves the key's lock free and stores
 * nothing.
 */
package jaldafen;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class PasswordSDKTest {
	/**
	 * Fills every field with valid text, including a numeric port and timeout, so the request
	 * passes validation and reaches the check-out.
	 */
	private static PSDKPasswordRequest request() throws Exception {
		PSDKPasswordRequest request = new PSDKPasswordRequest();
		request.setAppID("App");
		request.setSafe("Safe");
		request.setObject("Object");
		request.setConnectionPort("18923");
		request.setConnectionTimeout("5");
		return request;
	}

	/**
	 * True when the exception passed through FileLockHandler.process, which shows how far the call
	 * got before failing.
	 */
	private static boolean reachedFileLockHandler(Throwable e) {
		return Arrays.stream(e.getStackTrace()).anyMatch(
				s -> s.getClassName().equals("app.filelock.FileLockHandler") && s.getMethodName().equals("process"));
	}

	@Test
	void checkOutRunsIntoFileLockHandlerAndStopsAtItsHiddenPropertyName() throws Exception {
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> PasswordSDK.getPassword(request()));
		assertTrue(reachedFileLockHandler(e));
		e = assertThrows(IllegalArgumentException.class, () -> PasswordSDK.getPassword(request(), null));
		assertTrue(reachedFileLockHandler(e));
	}

	@Test
	void cachedCheckOutGivesBackTheKeyLockWhenTheRequestFails() throws Exception {
		PSDKCacheObject cache = new PSDKCacheObject(60, 5);
		PSDKPasswordRequest request = request();
		assertThrows(IllegalArgumentException.class, () -> PasswordSDK.getPassword(request, cache));
		String appId = request.getAppID();
		String key = cache.getCacheKey(request.prepareRequest());
		// Another thread must take and release the same key's lock within 5 seconds. If
		// getPassword had kept the lock after failing, get would time out here.
		CompletableFuture.runAsync(() -> {
			cache.lock(appId, key);
			cache.unlock(appId, key);
		}).get(5, TimeUnit.SECONDS);
		// The failure stored nothing, not even an empty per-application cache.
		assertTrue(cache.caches.isEmpty());
	}
}
