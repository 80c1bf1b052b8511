/*
 * Reports an unreadable reply, from a message or from a cause with source, plus code and detail.
 */
package net.exception;

import base.BaseException;

/** A reply that cannot be read. */
public class ReadException extends BaseException {
	public ReadException(String message, int code, int detail) {
		super(message, code, detail);
	}

	public ReadException(Exception cause, String source, int code, int detail) {
		super(cause, source, code, detail);
	}
}
