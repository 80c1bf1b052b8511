/*
 * Passes the message, and the line and position as AppException's two numbers.
 */
package app.error;

/** A settings property that is not there. */
public class ConfigParseException extends AppException {
	public ConfigParseException(String message, int line, int position) {
		super(message, line, position);
	}
}
