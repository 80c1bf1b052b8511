/*
 * Decodes UTF-8 bytes into a String or into a char array.
 */
package text;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Turns decrypted bytes (UTF-8) back into text: as a String, or as chars with no String in between. */
public class ByteConverter {
	public static String encodeToString(byte[] bytes) throws UnsupportedEncodingException {
		return new String(bytes, "UTF-8");
	}

	public static char[] toChars(byte[] bytes) {
		CharBuffer buffer = StandardCharsets.UTF_8.decode(ByteBuffer.wrap(bytes));
		// The decoded chars sit between position and limit of the buffer's backing array, so only
		// that range is copied.
		char[] chars = Arrays.copyOfRange(buffer.array(), buffer.position(), buffer.limit());
		// Zeroing the backing array leaves the decoded text only in the returned array, which the
		// caller can wipe after use.
		Arrays.fill(buffer.array(), '\0');
		return chars;
	}
}
