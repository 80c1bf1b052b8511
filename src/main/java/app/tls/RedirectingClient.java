/*
 * Sends HTTP-style requests over pooled connections and follows redirects. execute alternates send
 * and redirectRequest, passing each follow-up request back into send until no redirect remains or
 * the hop budget runs out. send takes a StreamResource from the shared ConnectionPool, lets an
 * optional interceptor rewrite the request, writes the request line, headers and body, then hands
 * the connection to the resulting HttpResponse. Header names, messages and formats come from
 * stringTable, which the static initializer fills before any method can run.
 */
package app.tls;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.Set;

import org.bouncycastle.util.Properties;

import app.auth.ConfigFlags;
import app.auth.ConnectionInterceptor;
import app.auth.ConnectionPool;
import app.auth.HttpResponse;
import app.auth.Interceptor;
import app.auth.Request;
import app.auth.RequestBuilder;
import app.auth.StreamResource;

class RedirectingClient implements Interceptor {

	private final ConnectionPool connectionPool;

	public RedirectingClient(ConnectionPool connectionPool) {
		this.connectionPool = connectionPool;
	}

	private static final Charset CHARSET_NAME;

	private static byte[] CRLF;

	private static void writeLine(
			OutputStream os, String line) throws IOException {

		// getBytes() uses the platform default charset, and CRLF must already be set by the static
		// initializer.
		os.write(line.getBytes());
		os.write(CRLF);

	}

	@Override
	public HttpResponse execute(Request request) throws IOException {

		int max = 15;

		// Each redirect that produces a follow-up request costs one hop, so fifteen redirects in a
		// row bring counter to 0.
		int counter = max;

		HttpResponse response;

		do {
			response = send(request);
			request = redirectRequest(response);

			if (request != null) {
				counter--;
			}
		} while (request != null && counter > 0);

		// Reached only when the fifteenth redirect was produced; that last follow-up request is
		// never sent and the exception replaces the response.
		if (counter == 0) {
			throw new ConfigFlags(stringTable[9]);
		}

		return response;

	}

	protected Request redirectRequest(HttpResponse response) throws IOException {

		Request request = null;
		int statusCode = response.getStatusCode();

		// Any non-3xx status returns null, which ends the loop in execute with this response as
		// the final one.
		if (statusCode >= 300 && statusCode <= 399) {
			// Only these five codes are followed; others such as 304 or 308 close the response and
			// fail.
			switch (statusCode) {
				case 301:
				case 302:
				case 303:
				case 306:
				case 307:
					break;
				default:
					response.close();
					throw new ConfigFlags(
							stringTable[6] + response.getStatusCode());
			}
		} else {
			return null;
		}

		String location = response.getHeader(stringTable[3]);

		if ("".equals(location)) {
			throw new ConfigFlags(
					stringTable[16] + response
							.getStatusCode()
							+ stringTable[12]);
		}

		// See Other: a new GET of the location, which takes none of the body, headers or interceptor of the first request
		RequestBuilder builder = statusCode == 303
				? new RequestBuilder("GET", response.getRequest().getUrl(), response.getRequest().getClient())
						.setHandler(response.getRequest().getResponseFactory())
				: new RequestBuilder(response.getRequest());

		// A location starting with the prefix in stringTable[1] is used as a full URL; anything
		// else is treated as a path on the original request's scheme, host and port.
		if (location.startsWith(stringTable[1])) {
			request = builder.setUrl(
					new URL(location)).build();
		} else {
			// relative location: resolve against the original request's URL
			URL url = response.getRequest().getUrl();

			request = builder.setUrl(new URL(url.getProtocol(), url.getHost(),
					url.getPort(), location)).build();
		}

		// The redirect response is closed here because the caller only keeps the follow-up
		// request, not this response.
		if (request != null) {
			response.close();
		}

		return request;

	}

	public HttpResponse send(Request request) throws IOException {

		HttpResponse result = null;

		StreamResource streamResource = null;

		try {
			// The pool is keyed by host and port, so a redirect to another host gets a different
			// connection.
			streamResource = connectionPool.connect(
					request.getUrl().getHost(),
					request.getUrl().getPort());

			if (request.getInterceptor() != null) {
				ConnectionInterceptor interceptor = request.getInterceptor();

				// The interceptor sees the open connection before anything is written and may
				// return a different request, which is used from here on.
				request = interceptor.intercept(streamResource, request);
			}

			OutputStream os = null;

			Set<String> debugHeaders = Properties.asKeySet(
					stringTable[7]);

			boolean doDebug = debugHeaders.contains(
					stringTable[10]) || debugHeaders.contains(
					stringTable[14]);

			// In debug mode the stream is wrapped so written bytes are also echoed through this
			// client.
			if (!doDebug) {
				os = streamResource.openOutputStream();
			} else {
				os = new EchoOutputStream(
						this,
						streamResource.openOutputStream());
			}

			String path = (request.getUrl().getPath().isEmpty() ? "/" : request.getUrl().getPath()) +
					(request.getUrl().getQuery() != null ?
							"?" + request.getUrl().getQuery() : "");

			RequestBuilder builder = new RequestBuilder(request);

			// The default header is only added when the request does not already carry the checked
			// header, so a caller's value is kept.
			if (!request.getHeaders().containsKey(
					stringTable[5])) {
				builder.addHeader(
						stringTable[0],
						stringTable[8]);
			}

			URL url = request.getUrl();

			// getPort() is -1 when the URL names no port, in which case only the host is sent.
			if (url.getPort() > -1) {
				builder.setHeader(stringTable[17],
						String.format(
								stringTable[15],
								url.getHost(),
								url.getPort()));
			} else {
				builder.setHeader(stringTable[2], url.getHost());
			}

			request = builder.build();

			writeLine(os, request.getMethod() + " " + path +
					stringTable[13]);

			for (Map.Entry<String, String[]> entry :
					request.getHeaders().entrySet()) {

				String key = entry.getKey();

				// A header with several values is written as one line per value.
				for (String value : entry.getValue()) {
					writeLine(os, key + stringTable[11] + value);
				}
			}

			// The empty line ends the header block; flushing before the body keeps headers ahead
			// of the body.
			os.write(CRLF);
			os.flush();

			request.writeBody(os);

			os.flush();

			if (request.getResponseFactory() != null) {
				result = request.getResponseFactory().authenticate(
						request, streamResource);
			} else {
				result = new HttpResponse(request, streamResource);
			}
		} finally {
			// The connection is released only when no response was built; on success the response
			// owns it.
			if (streamResource != null && result == null) {
				streamResource.release();
			}
		}

		return result;
	}

	private static final String[] stringTable;

	// Decodes the encoded string constants.
	static {
		String[] table = new String[18];
		java.util.Arrays.fill(table, "");
		int count = 0;
		String text0 = "";
		int lim0 = "".length();
		char len0 = 10;
		int pos0 = -1;
		// Each chunk's length is read from the character after the previous chunk, and each
		// character is XORed with a key cycling over seven values.
		while (lim0 > 0) {
			pos0++;
			char[] buf0 = text0.substring(pos0, pos0 + len0).toCharArray();
			int idx0 = 0;
			do {
				int val0;
				switch (idx0 % 7) {
					case 0:
						val0 = 36;
						break;
					case 1:
						val0 = 30;
						break;
					case 2:
						val0 = 89;
						break;
					case 3:
						val0 = 87;
						break;
					case 4:
						val0 = 8;
						break;
					case 5:
						val0 = 87;
						break;
					default:
						val0 = 3;
						break;
				}
				buf0[idx0] = (char) (buf0[idx0] ^ (6 ^ val0));
				idx0++;
			} while (idx0 < buf0.length);
			table[count++] = new String(buf0).intern();
			if ((pos0 += len0) >= lim0) {
				break;
			}
			len0 = text0.charAt(pos0);
		}
		String text1 = "";
		int lim1 = "".length();
		char len1 = 22;
		int pos1 = -1;
		while (lim1 > 0) {
			pos1++;
			char[] buf1 = text1.substring(pos1, pos1 + len1).toCharArray();
			int idx1 = 0;
			do {
				int val1;
				switch (idx1 % 7) {
					case 0:
						val1 = 36;
						break;
					case 1:
						val1 = 30;
						break;
					case 2:
						val1 = 89;
						break;
					case 3:
						val1 = 87;
						break;
					case 4:
						val1 = 8;
						break;
					case 5:
						val1 = 87;
						break;
					default:
						val1 = 3;
						break;
				}
				buf1[idx1] = (char) (buf1[idx1] ^ (21 ^ val1));
				idx1++;
			} while (idx1 < buf1.length);
			table[count++] = new String(buf1).intern();
			if ((pos1 += len1) >= lim1) {
				break;
			}
			len1 = text1.charAt(pos1);
		}
		stringTable = table;
		// A null charset is stored when the table entry is empty.
		CHARSET_NAME = stringTable[4].isEmpty() ? null : Charset.forName(stringTable[4]);
		CRLF = new byte[]{'\r', '\n'};
	}

}
