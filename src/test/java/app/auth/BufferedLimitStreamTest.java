/*
 * Tests that BufferedLimitStream decodes Base64 text line by line, stops its output at a byte
 * limit and rejects malformed input, reading everything through the read helper.
 */
package app.auth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.bouncycastle.util.io.Streams;
import org.junit.jupiter.api.Test;

class BufferedLimitStreamTest {

	/**
	 * Encodes the body as US-ASCII, wraps it with the given limit and drains the stream, so each
	 * assertion compares decoded text.
	 */
	private static String read(String body, long limit) throws IOException {
		BufferedLimitStream stream = new BufferedLimitStream(
				new ByteArrayInputStream(body.getBytes(StandardCharsets.US_ASCII)), limit);
		return new String(Streams.readAll(stream), StandardCharsets.US_ASCII);
	}

	@Test
	void decodesBase64LinesUpToTheLimit() throws IOException {
		assertEquals("hello world", read("aGVs bG8=\r\nIHdv\tcmxk\r\n", 100));
		// The test expects whole lines: the first line gives 5 bytes and the second 6, and 5 + 6 =
		// 11 exceeds 10, so the second line is dropped entirely rather than cut to ten bytes.
		assertEquals("hello", read("aGVsbG8=\r\nIHdvcmxk\r\n", 10));
		// a blank line decodes to nothing and is skipped
		assertEquals("hello world", read("aGVsbG8=\r\n\r\nIHdvcmxk\r\n", 100));
	}

	@Test
	void refusesBadBase64() {
		// A single Base64 character cannot form a byte, so reading must throw IOException.
		assertThrows(IOException.class, () -> read("a\r\n", 100));
	}
}
