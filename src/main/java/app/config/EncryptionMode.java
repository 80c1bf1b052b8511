/*
 * getCode returns the constant's ordinal, so reordering or inserting constants changes codes
 * already written.
 */
package app.config;

/** How a settings handler's content is encrypted; its code is written into the handler's XML. */
public enum EncryptionMode {
	MaterialedEncryption;

	public int getCode() {
		return ordinal();
	}
}
