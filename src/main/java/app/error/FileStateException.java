/*
 * Passes a message, code and detail straight to AppException.
 */
package app.error;

/** A stored value or file in a state that does not allow the operation. */
public class FileStateException extends AppException {
	public FileStateException(String message, int code, int detail) {
		super(message, code, detail);
	}
}
