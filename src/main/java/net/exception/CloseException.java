/*
 * Wraps the cause of a failed close with its source, code and detail.
 */
package net.exception;

import base.BaseException;

/** A connection that cannot be closed. */
public class CloseException extends BaseException {
	public CloseException(Exception cause, String source, int code, int detail) {
		super(cause, source, code, detail);
	}
}
