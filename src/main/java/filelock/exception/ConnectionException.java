/*
 * Raised for an unusable port or timeout, with a message, a code and a detail number.
 */
package filelock.exception;

import base.BaseException;

/** A connection setting (port or timeout) that cannot be used. */
public class ConnectionException extends BaseException {
	public ConnectionException(String message, int code, int detail) {
		super(message, code, detail);
	}
}
