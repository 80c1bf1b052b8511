/*
 * Checks out one password for the Billing application from the Databases safe, first directly and
 * then through a cache object. The direct password's secret characters are zeroed after use and
 * the password is disposed; the cached one is only read, because the cache keeps it until it
 * expires.
 */
import java.util.Arrays;

import jaldafen.PSDKCacheObject;
import jaldafen.PSDKPassword;
import jaldafen.PSDKPasswordRequest;
import jaldafen.PasswordSDK;
import jaldafen.exceptions.PSDKException;

/** The README's example: an application checks out a password, without and with a cache. */
public class CheckOut {
    public static void main(String[] args) throws PSDKException {
        PSDKPasswordRequest request = new PSDKPasswordRequest();
        request.setAppID("Billing");
        request.setSafe("Databases");
        request.setObject("billing-db");
        request.setConnectionPort("18923");
        request.setConnectionTimeout("30");

        // Returns a password that the caller owns and must dispose after use.
        PSDKPassword password = PasswordSDK.getPassword(request);
        System.out.println(password.getUserName() + " @ " + password.getAddress());
        char[] secret = password.getSecureContent();
        // ... use the secret, then wipe it
        Arrays.fill(secret, '\0');
        password.dispose();

        PSDKCacheObject cache = new PSDKCacheObject(60, 100); // valid 60 s, at most 100 per application
        PSDKPassword cached = PasswordSDK.getPassword(request, cache);
        System.out.println(cached.getDatabase());
        // not disposed: a cached password stays in the cache until it expires
    }
}
