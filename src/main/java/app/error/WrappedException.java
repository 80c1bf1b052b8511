/*
 * AppException subclass whose constructors forward to the parent. Two of them also replace static
 * state shared with other classes when a related value is non-null.
 */
package app.error;

import runtime.core.env.Environment;

public class WrappedException extends AppException {
	public WrappedException() {
		super();
	}
	
	public WrappedException(String message, int line, int position) {
		super(message, line, position);
	}
	
	public WrappedException(String message, String file, int line, int position) {
		super(message, file, line, position);

		// This checks the environment tokens, then resets the AppException token.
		if (Environment.getTokens() != null)
			setToken(new int[2]);
	}
	
	public WrappedException(Exception e, String file, int line, int position) {
		super(e, file, line, position);

		// This checks the AppException token, then resets the environment tokens.
		if (getToken() != null)
			Environment.setTokens(new String[4]);
	}
}
