/*
 * Wraps a PasswordChangeException as a PSDKException, so SDK callers catch one type for this
 * failure.
 */
package jaldafen.exceptions;

import filelock.exception.PasswordChangeException;

/** A password request that failed because the password is being changed. */
public class PSDKRequestFailedOnPasswordChange extends PSDKException {
    public PSDKRequestFailedOnPasswordChange(PasswordChangeException cause) {
        super(cause);
    }
}
