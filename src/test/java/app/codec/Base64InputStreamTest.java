/*
 * Checks Base64InputStream decoding through a draining helper: whitespace is ignored, padding ends
 * the data, and input that ends partway through a group raises EOFException.
 */
package app.codec;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.bouncycastle.util.io.Streams;
import org.junit.jupiter.api.Test;

class Base64InputStreamTest {

	private static byte[] decode(String text) throws IOException {
		return Streams.readAll(new Base64InputStream(new ByteArrayInputStream(text.getBytes(StandardCharsets.US_ASCII))));
	}

	@Test
	void decodesSkippingWhitespaceAndPadding() throws IOException {
		// The spaces, tabs and line breaks in the input, even those inside a group, are skipped,
		// and the two padding characters leave one byte in the last group.
		assertArrayEquals(new byte[] { (byte) 0xfb, (byte) 0xff, 0x00, 'a', 'b', 'c', 'd' },
				decode(" +/8A\r\n Y W\tJj\nZA=="));
		assertArrayEquals("ab".getBytes(StandardCharsets.US_ASCII), decode("YWI="));
	}

	@Test
	void refusesATruncatedQuad() throws IOException {
		Base64InputStream stream = new Base64InputStream(new ByteArrayInputStream("YWJjZA".getBytes(StandardCharsets.US_ASCII)));
		// Six characters make one full group of three bytes plus two left over; these three reads
		// take the full group.
		for (int i = 0; i < 3; i++) {
			stream.read();
		}
		// The two leftover characters lack their padding, so the fourth read ends in EOFException
		// instead of returning a byte.
		assertThrows(EOFException.class, stream::read);
	}
}
