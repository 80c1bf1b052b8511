/*
 * Reports a failed lock or password request, from a message with code and detail or from a cause.
 */
package filelock.exception;

import base.BaseException;

/** A lock or password request that cannot be carried out. */
public class LockException extends BaseException {
	public LockException(String message, int code, int detail) {
		super(message, code, detail);
	}

	public LockException(Exception cause) {
		super(cause);
	}
}
