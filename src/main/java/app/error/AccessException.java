/*
 * A property access failure with a message, code and detail.
 */
package app.error;

/** A property that cannot be read or written under its name. */
public class AccessException extends AppException {
	public AccessException(String message, int code, int detail) {
		super(message, code, detail);
	}
}
