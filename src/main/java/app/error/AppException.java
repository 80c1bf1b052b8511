/*
 * Application exception that passes each constructor's message or cause, and the source location,
 * on to BaseException. It also keeps a static int array that is read and replaced through getToken
 * and setToken.
 */
package app.error;

import base.BaseException;

public class AppException extends BaseException {
	/**
	 * There is one array for the whole class hierarchy, and setToken swaps in the reference it is
	 * given.
	 */
	private static int[] token;

	static {
		if (getToken() != null)
			setToken(new int[4]);
	}

	public AppException() {
		super();
	}
	
	public AppException(String message, int line, int position) {
		super(message, line, position);
	}
	
	public AppException(String message, String file, int line, int position) {
		super(message, file, line, position);
	}

	public AppException(Exception e) {
		super(e);
	}
	
	public AppException(Exception e, String file, int line, int position) {
		super(e, file, line, position);
	}

	@Override
	public String toString() {
		return super.toString();
	}

	public static void setToken(int[] token) {
		AppException.token = token;
	}

	public static int[] getToken() {
		return token;
	}
}
