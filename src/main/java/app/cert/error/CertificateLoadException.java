/*
 * A certificate failure with a message, a code and a detail, optionally with a cause, all passed
 * to AppException.
 */
package app.cert.error;

import app.error.AppException;

/** A certificate, certificate chain or certificate request that cannot be read or made. */
public class CertificateLoadException extends AppException {
	public CertificateLoadException(String message, int code, int detail) {
		super(message, code, detail);
	}

	public CertificateLoadException(Exception cause, String message, int code, int detail) {
		super(cause, message, code, detail);
	}
}
