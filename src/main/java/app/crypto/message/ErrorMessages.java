/*
 * Public, changeable static message patterns for Crypter's encrypt, decrypt, verify and hash
 * failures.
 */
package app.crypto.message;

/**
 * Message patterns of Crypter's failures ({0}: the cause's message). Their texts are
 * hidden like the library's other message tables, so they stand empty.
 */
public class ErrorMessages {
	public static String ENCRYPT_FAILED = "";
	public static String DECRYPT_FAILED = "";
	public static String VERIFY_FAILED = "";
	public static String HASH_FAILED = "";
}
