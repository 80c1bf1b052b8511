/*
 * Passes the message, line and position to AppException.
 */
package app.error;

/** A settings handler type that is not known. */
public class HandlerException extends AppException {
	public HandlerException(String message, int line, int position) {
		super(message, line, position);
	}
}
