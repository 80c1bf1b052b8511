/*
 * Wraps the cause of an unusable address along with its source, code and detail.
 */
package net.exception;

import base.BaseException;

/** An address that cannot be used for a connection. */
public class NetworkException extends BaseException {
	public NetworkException(Exception cause, String source, int code, int detail) {
		super(cause, source, code, detail);
	}
}
