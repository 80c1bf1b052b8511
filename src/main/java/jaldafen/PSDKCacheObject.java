/*
 * Holds the settings and shared state for caching checked-out passwords: the validity in seconds,
 * the per-application size limit, one ObjectCache per application ID, and one lock per application
 * and key pair. PasswordCache reads and fills the caches while synchronized on the caches map,
 * while lock and unlock serialize whole check-outs of one password. unlock only releases a lock
 * the calling thread holds, so lock and unlock must pair up on the same thread.
 */
package jaldafen;

import java.lang.System.Logger.Level;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import app.filelock.LockRequest;

/**
 * A cache for checked-out passwords, given to {@link PasswordSDK#getPassword(PSDKPasswordRequest, PSDKCacheObject)}:
 * a password stays valid for the object cache time, at most the given number of passwords are kept
 * per application, and one request per application and key checks out at a time.
 */
public class PSDKCacheObject {
    private static int proceed = 1;
    private static int branch = 1;
    private static int breakValue;
    private static int flow;

    private final int validObjectCacheTime;
    final int maxCacheSize;
    /** The cached passwords of each application ID. */
    final Map<String, ObjectCache> caches = new HashMap<String, ObjectCache>();
    /**
     * Keyed by a two-element list of application ID and key, so each pair gets its own lock,
     * created on first use.
     */
    private final Map<List<String>, ReentrantLock> locks = new ConcurrentHashMap<List<String>, ReentrantLock>();

    /**
     * @param validObjectCacheTime seconds a cached password stays valid; below 1 the cache is not used
     * @param maxCacheSize         most passwords kept per application ID; 0 or less for no limit
     */
    public PSDKCacheObject(int validObjectCacheTime, int maxCacheSize) {
        this.validObjectCacheTime = validObjectCacheTime;
        this.maxCacheSize = maxCacheSize;
    }

    public int getValidObjectCacheTime() {
        return validObjectCacheTime;
    }

    /** The key of a request's password in the cache; empty when the request holds no values. */
    public String getCacheKey(LockRequest request) {
        return request.toKey();
    }

    /** Waits until no other thread checks out the password of this application and key. */
    public void lock(String appId, String key) {
        // computeIfAbsent creates at most one lock per pair even when threads race, so all of them
        // wait on the same lock; the lock is reentrant, so a thread that locks twice must unlock
        // twice.
        locks.computeIfAbsent(Arrays.asList(appId, key), k -> new ReentrantLock()).lock();
    }

    /** Lets the next thread check out; a thread that holds no lock here changes nothing. */
    public void unlock(String appId, String key) {
        ReentrantLock lock = locks.get(Arrays.asList(appId, key));
        // Skipping a lock the thread does not hold avoids the IllegalMonitorStateException that
        // unlock would throw.
        if (lock != null && lock.isHeldByCurrentThread()) {
            lock.unlock();
        }
    }

    static long objectCacheTimeNanos(PSDKCacheObject owner) {
        // Example: 300 seconds gives 300,000,000,000 nanoseconds.
        return TimeUnit.SECONDS.toNanos(owner.validObjectCacheTime);
    }

    static void log(PSDKCacheObject owner, String pattern, Object[] args) {
        // MessageFormat fills {0}, {1} and so on from args; the message is built before the logger
        // checks whether DEBUG is enabled.
        System.getLogger(PSDKCacheObject.class.getName()).log(Level.DEBUG, MessageFormat.format(pattern, args));
    }

    static int proceedFlag() {
        return proceed;
    }

    static int breakFlag() {
        return breakValue;
    }

    static int flowFlag() {
        return flow;
    }

    static int branchFlag() {
        return branch;
    }
}
