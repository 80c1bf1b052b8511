/*
 * Passes the cause, with its file, line and position, unchanged to AppException to place a failure
 * in an XML source.
 */
package app.xml.errors;

import app.error.AppException;

/** An XML document that cannot be made, parsed or written. */
public class CryptoException extends AppException {
	public CryptoException(Exception e, String file, int line, int position) {
		super(e, file, line, position);
	}
}
