/*
 * Passes the message, the cause and both placing numbers unchanged to AppException; only the
 * second constructor keeps the failure that caused it.
 */
package app.keystore.exception;

import app.error.AppException;

/** The key store, or an entry of it, that cannot be read, written or changed. */
public class CertificateStoreException extends AppException {
	public CertificateStoreException(String message, int code, int detail) {
		super(message, code, detail);
	}

	public CertificateStoreException(Exception cause, String message, int code, int detail) {
		super(cause, message, code, detail);
	}
}
