/*
 * Wraps the cause of a failed connect with its source, code and detail.
 */
package net.exception;

import base.BaseException;

/** A connection that cannot be opened. */
public class ConnectException extends BaseException {
	public ConnectException(Exception cause, String source, int code, int detail) {
		super(cause, source, code, detail);
	}
}
