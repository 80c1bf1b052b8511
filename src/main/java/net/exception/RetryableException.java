/*
 * Marks a timed-out step that may be retried; raised bare or wrapping a cause with source, code,
 * detail.
 */
package net.exception;

import base.BaseException;

/** A connection step that timed out and may be tried again. */
public class RetryableException extends BaseException {
	public RetryableException() {
		super();
	}

	public RetryableException(Exception cause, String source, int code, int detail) {
		super(cause, source, code, detail);
	}
}
