/*
 * AppException subclass for message-only errors, with no constructor that takes a cause exception.
 */
package app.error;

public class SimpleException extends AppException {
	public SimpleException() {
		super();
	}

	public SimpleException(String message, int line, int position) {
		super(message, line, position);
	}
	
	public SimpleException(String message, String file, int line, int position) {
		super(message, file, line, position);
	}
}
