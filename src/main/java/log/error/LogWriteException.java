/*
 * Carries the cause, its source, a code and a detail for a failed log write.
 */
package log.error;

import base.BaseException;

/** A log file that cannot be opened or written. */
public class LogWriteException extends BaseException {
	public LogWriteException(Exception cause, String source, int code, int detail) {
		super(cause, source, code, detail);
	}
}
