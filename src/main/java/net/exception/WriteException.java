/*
 * Reports an unwritten request, from a message or from a cause with source, plus code and detail.
 */
package net.exception;

import base.BaseException;

/** A request that cannot be written. */
public class WriteException extends BaseException {
	public WriteException(String message, int code, int detail) {
		super(message, code, detail);
	}

	public WriteException(Exception cause, String source, int code, int detail) {
		super(cause, source, code, detail);
	}
}
