/*
 * Drives the authentication path from end to end. Credentials built by TlsConfigBuilder add their
 * auth to a request builder, and the built request's response factory then answers a canned 401
 * response read from a StreamResource stub. The test pins the exception thrown while that response
 * is read.
 */
package app.auth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import app.tls.TlsConfigBuilder;

class ChallengeTest {

	/** A connection that answers with the given response text. */
	private static final class Answer implements StreamResource<String> {
		private final byte[] response;

		Answer(String response) {
			this.response = response.getBytes(StandardCharsets.US_ASCII);
		}

		/**
		 * Each call returns a fresh stream over the same bytes, so the response can be read more
		 * than once.
		 */
		public InputStream openInputStream() {
			return new ByteArrayInputStream(response);
		}

		/**
		 * Anything the request side writes goes to a buffer that is then discarded.
		 */
		public OutputStream openOutputStream() {
			return new ByteArrayOutputStream();
		}

		public String getContent() {
			return null;
		}

		public void release() {
		}
	}

	@Test
	void answeringA401StopsAtTheHiddenDebugPropertyName() throws Exception {
		Credentials credentials = new TlsConfigBuilder("est", "user", "secret".toCharArray()).build();
		RequestBuilder builder = new RequestBuilder("GET", new URL("https://127.0.0.1/cacerts"), null);
		// applyAuth takes the builder, not the built request, so it has to run before build.
		credentials.applyAuth(builder);
		Request request = builder.build();

		// reading any response asks for an empty system property name (HttpResponse:36)
		IllegalArgumentException stop = assertThrows(IllegalArgumentException.class, () -> request
				.getResponseFactory().authenticate(request, new Answer("HTTP/1.1 401 No\r\nContent-Length: 0\r\n\r\n")));
		// The message checked is the one System.getProperty gives for an empty key, which pins the
		// point where reading stops.
		assertEquals("key can't be empty", stop.getMessage());
	}
}
