/*
 * Signals a password the SDK cannot request or read, from a message with code and detail or a
 * cause.
 */
package jaldafen.exceptions;

import base.BaseException;

/** A password that cannot be requested or read through the SDK. */
public class PSDKException extends BaseException {
    public PSDKException(String message, int code, int detail) {
        super(message, code, detail);
    }

    public PSDKException(Exception cause) {
        super(cause);
    }
}
