/*
 * Uses the standard Base64 alphabet, with padding and no line breaks; decode throws
 * IllegalArgumentException on malformed text.
 */
package codec;

import java.util.Base64;

/** Turns bytes into text and back (Base64). */
public class Preprocessor {
	public static String encode(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String text) {
		return Base64.getDecoder().decode(text);
	}
}
