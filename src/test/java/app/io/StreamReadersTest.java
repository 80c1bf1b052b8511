/*
 * Checks two readers. BoundaryInputStream yields a multipart body up to a line made of two dashes
 * and the boundary, and LineReader splits bytes into lines at CR, LF or CRLF.
 */
package app.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.bouncycastle.util.io.Streams;
import org.junit.jupiter.api.Test;

class StreamReadersTest {

	private static InputStream bytes(String text) {
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}

	private static String readAll(InputStream in) throws IOException {
		return new String(Streams.readAll(in), StandardCharsets.UTF_8);
	}

	@Test
	void boundaryStreamEndsAtTheBoundaryLine() throws IOException {
		InputStream source = bytes("one\r\n--BC\ntwo\r\n-x\r\n--BB\r\nrest");

		// Neither --BC nor -x matches the boundary, so both stay in the output, while the CRLF
		// before --BB is dropped along with the boundary.
		assertEquals("one\r\n--BC\ntwo\r\n-x", readAll(new BoundaryInputStream(source, "BB")));
		// The underlying stream is left just after the boundary name, so the line end that follows
		// and the rest of the input remain to be read.
		assertEquals("\r\nrest", readAll(source));
		// an empty boundary ends the part at the first "--" line
		assertEquals("a", readAll(new BoundaryInputStream(bytes("a\r\n--b"), "")));
	}

	@Test
	void boundaryStreamPassesAnUnclosedPart() throws IOException {
		// Without a boundary line everything passes through, including a trailing -- with no name
		// after it.
		assertEquals("one\n--", readAll(new BoundaryInputStream(bytes("one\n--"), "BB")));
	}

	@Test
	void lineReaderSplitsAtEveryLineEnd() throws IOException {
		// The final character is two UTF-8 bytes, and readLine is expected to give it back as one
		// character.
		LineReader reader = new LineReader(bytes("a\r\nb\nc\rd\n\u00e9\n"));

		assertEquals("a", reader.readLine());
		assertEquals("b", reader.readLine());
		assertEquals("c", reader.readLine());
		assertEquals("d", reader.readLine());
		assertEquals("\u00e9", reader.readLine());
		assertNull(reader.readLine());

		// A last line without a terminator is still returned, and only then does null mark the
		// end.
		LineReader unended = new LineReader(bytes("a\nlast"));
		assertEquals("a", unended.readLine());
		assertEquals("last", unended.readLine());
		assertNull(unended.readLine());
	}
}
