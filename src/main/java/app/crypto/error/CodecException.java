/*
 * An encoding or encryption failure with a message, code and detail, optionally naming a source,
 * all passed to AppException.
 */
package app.crypto.error;

import app.error.AppException;

/** Failure to encode, decode, encrypt or decrypt a value. */
public class CodecException extends AppException {
	public CodecException(String message, int code, int detail) {
		super(message, code, detail);
	}

	public CodecException(String source, String message, int code, int detail) {
		super(source, message, code, detail);
	}
}
