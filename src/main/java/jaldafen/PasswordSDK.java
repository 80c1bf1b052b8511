package jaldafen;

import base.BaseException;
import app.filelock.FileLockHandler;
import filelock.exception.PasswordChangeException;
import jaldafen.exceptions.PSDKException;
import jaldafen.exceptions.PSDKRequestFailedOnPasswordChange;

/**
 * Includes a static method to check out a password, with and without using cache.
 */
public class PasswordSDK {

    /**
     * Retrieves a password from a PSDKPasswordRequest object without using cache.
     *
     * @param request    the PSDKPasswordRequest object
     * @return the password
     * @throws PSDKException if the password cannot be retrieved
     */
    public static PSDKPassword getPassword(PSDKPasswordRequest request) throws PSDKException {
        return createPassword(request);
    }

    /**
     * Retrieves a password from a PSDKPasswordRequest object using a designated cache object.
     *
     * @param request     the PSDKPasswordRequest object
     * @param cacheObject the PSDKCacheObject
     * @return the password
     * @throws PSDKException if the password cannot be retrieved
     */
    public static PSDKPassword getPassword(PSDKPasswordRequest request, PSDKCacheObject cacheObject) throws PSDKException {
        int proceed = PSDKCacheObject.proceedFlag();
        if (cacheObject == null) {
            return createPassword(request);
        }
        if (cacheObject.getValidObjectCacheTime() >= 1) {
            String cacheKey = cacheObject.getCacheKey(request.prepareRequest());
            String appId = cacheKey;
            if (proceed != 0) {
                // Without a cache key the password is fetched directly.
                if ((cacheKey == null) || (cacheKey.isEmpty())) {
                    return createPassword(request);
                }
                appId = request.getAppID();
            }
            PSDKPassword passwordObject;
            try {
                try {
                    passwordObject = PasswordCache.get(cacheObject, appId, cacheKey);
                    if (proceed == 0) {
                        return passwordObject;
                    }
                    if (passwordObject == null) {
                        cacheObject.lock(appId, cacheKey);
                        passwordObject = PasswordCache.get(cacheObject, appId, cacheKey);
                        if (passwordObject == null) {
                            passwordObject = createPassword(request);
                            if (passwordObject != null) {
                                PasswordCache.put(cacheObject, appId, cacheKey, passwordObject);
                            }
                        }
                    }
                } catch (BaseException e) {
                    throw new PSDKException(e);
                }
            } catch (Throwable e) {
                cacheObject.unlock(appId, cacheKey);
                throw e;
            }
            cacheObject.unlock(appId, cacheKey);
            return passwordObject;

        } else {
            return createPassword(request);
        }
    }

    private static PSDKPassword createPassword(PSDKPasswordRequest request) throws PSDKException {
        try {
            return new PSDKPassword(new FileLockHandler().execute(request.prepareRequest()));
        } catch (PasswordChangeException x) {
            throw new PSDKRequestFailedOnPasswordChange(x);
        } catch (BaseException e) {
            throw new PSDKException(e);
        }
    }
}
