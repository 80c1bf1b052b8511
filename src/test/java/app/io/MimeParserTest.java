/*
 * Feeds MIME messages to MimeParser.write with a Codec that records each part. Per part, it stores
 * the content type taken from the Connection and the body read from the stream it is given, while
 * createWrapper supplies a PassThroughDecoder.
 */
package app.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.util.io.Streams;
import org.junit.jupiter.api.Test;

class MimeParserTest {

	/** Collects each part's content type and decoded body. */
	private static final class Parts implements Codec {
		final List<String> parts = new ArrayList<>();

		public StreamWrapper createWrapper(Describable context, Connection connection) {
			return new PassThroughDecoder();
		}

		public void apply(Describable context, Connection connection, InputStream stream) throws IOException {
			// Each record joins type and body with a colon, so one string per part can be compared
			// in order.
			parts.add(connection.getContentType() + ":" + new String(Streams.readAll(stream), StandardCharsets.UTF_8));
		}
	}

	private static List<String> parse(String message) throws IOException {
		Parts parts = new Parts();
		// The list is read right after write returns, so the assertions depend on write having
		// delivered every part by then.
		new MimeParser(new ByteArrayInputStream(message.getBytes(StandardCharsets.UTF_8))).write(parts);
		return parts.parts;
	}

	@Test
	void parsesSingleEntity() throws IOException {
		// A 7bit body passes unchanged, line breaks included, and ends at the end of input.
		assertEquals(List.of("text/plain:plain\r\ntext"),
				parse("Content-Type: text/plain\r\nContent-Transfer-Encoding: 7bit\r\n\r\nplain\r\ntext"));
	}

	@Test
	void decodesBase64WhereNoEncodingIsNamed() throws IOException {
		// the hidden name of the Base64 encoding is empty, like the default encoding
		assertEquals(List.of("text/plain:hello"), parse("Content-Type: text/plain\r\n\r\naGVs\r\nbG8="));
	}

	@Test
	void parsesTheFirstPartOfAMultipart() throws IOException {
		// the hidden boundary prefix is empty, and so is the hidden end line: the empty rest of the
		// boundary line after the first part ends the parse (MimeParser:118, 127)
		String message = "Content-Type: multipart/mixed; boundary=\"B\"\r\n\r\nB\r\n"
				+ "Content-Type: text/html\r\nContent-Transfer-Encoding: 7bit\r\n\r\n<p>one</p>\r\n--B\r\n"
				+ "Content-Transfer-Encoding: 7bit\r\n\r\ntwo\r\n--B--\r\n";

		// Only the first part is recorded; the second part and the closing boundary line produce
		// nothing.
		assertEquals(List.of("text/html:<p>one</p>"), parse(message));
	}
}
