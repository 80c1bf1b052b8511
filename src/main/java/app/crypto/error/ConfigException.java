/*
 * A CodecException for settings and encrypted values; its constructors pass straight through.
 */
package app.crypto.error;

/** A setting, element or encrypted value that is missing or cannot be read or written. */
public class ConfigException extends CodecException {
	public ConfigException(String message, int code, int detail) {
		super(message, code, detail);
	}

	public ConfigException(String source, String message, int code, int detail) {
		super(source, message, code, detail);
	}
}
