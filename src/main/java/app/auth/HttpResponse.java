/*
 * Parses an HTTP-style response head from a connection's input stream and exposes the status, the
 * headers and a body stream bounded by length checks. The constructor opens the stream, may wrap
 * it, and then calls readHeaders. readHeaders reads the status tokens and header lines byte by
 * byte through readUntil, then wraps body for the remaining bytes. The read counter and content
 * length are shared through package-private static accessors, and close shuts the body before
 * releasing the connection.
 */
package app.auth;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Set;

import org.bouncycastle.util.Properties;
import org.bouncycastle.util.Strings;

public class HttpResponse {
	private final Request request;
	private final MultiValueHeaderMap headers;
	private final byte[] buffer;
	private final StreamResource connection;
	private String statusLine;
	private int statusCode;
	private String statusMessage;
	private InputStream body;
	private Long contentLength;
	private long readCount;
	/**
	 * Null when the connection is not a TimestampSource, in which case readHeaders skips the limit
	 * check.
	 */
	private Long readLimit;
	private static final Long STRING_BYTES;
	private static final String[] var;

	public HttpResponse( Request request, StreamResource connection ) throws IOException {

		readCount = 0;
		this.request = request;

		this.connection = connection;
		if ( connection instanceof TimestampSource ){
			readLimit = ((TimestampSource) connection).getReadLimit();
		}

		Set<String> set = Properties.asKeySet( var[9] );

		// The stream is wrapped in a DelegatingStream only when the property key set contains
		// either table entry; the header bytes are then also read through that wrapper.
		if( set.contains( var[1] ) || set.contains( var[2] ) ){
			body = new DelegatingStream( this, connection.openInputStream(), null );
		} else {
			body = connection.openInputStream();
		}

		// headers and buffer must exist before readHeaders runs, since readUntil fills buffer and
		// header lines are stored in headers.
		headers = new MultiValueHeaderMap();
		buffer = new byte[ 1024 ];

		readHeaders();
	}

	private void readHeaders() throws IOException {
		// The first space-delimited token of the head.
		statusLine = readUntil( ' ' );

		statusCode = Integer.parseInt( readUntil( ' ' ) );

		statusMessage = readUntil( '\n' );

		String line = readUntil( '\n' );

		// Trimming turns a bare CRLF into an empty string, so the blank line ending the head stops
		// the loop; lines without a colon are skipped.
		while( line.length() > 0 ){
			int i = line.indexOf(':');

			if (i > -1) {
				headers.addValue(Strings.toLowerCase(line.substring(0, i).trim()), line.substring(i + 1).trim());
			}

			line = readUntil( '\n' );
		}

		contentLength = parseContentLength();

		// A 204 or 202 with no length counts as 0; a 204 declaring a positive length is rejected,
		// while a 202 keeps what it declares, for example 5.
		if ( statusCode == 204 || statusCode == 202 ) {
			if ( contentLength == null ) {
				contentLength = 0L;
			} else if ( statusCode == 204 && contentLength > 0 ) {
				throw new IOException( var[8] );
			}
		}

		if ( contentLength == null )
			throw new IOException( var[11] );

		// An EmptyStream replaces body here, but the wraps below are still applied on top of it.
		if ( contentLength.equals( STRING_BYTES ) ) {
			body = new EmptyStream( this );
		}

		if ( contentLength < 0 )
			throw new IOException( var[13] + readLimit );

		// A length equal to the limit already fails: with a limit of 100, a length of 100 throws
		// and 99 passes.
		if ( readLimit != null && contentLength >= readLimit )
			throw new IOException( var[3] + readLimit + var[12] + contentLength);

		// wrapStream receives readLimit rather than contentLength; the optional
		// BufferedLimitStream wrap parses the length header a second time.
		body = wrapStream( body, readLimit );
		if (var[6].equalsIgnoreCase( getHeader( var[4] ) ) )
			body = new BufferedLimitStream( body, parseContentLength() );


	}

	public String getHeader( String key ) {
		return headers.getFirst( key );
	}

	protected InputStream wrapStream( InputStream stream, Long contentLength ) {
		return new LengthCheckStream( this, stream, contentLength );
	}

	/**
	 * Reads one byte at a time and keeps the terminator. Because the check follows each store, at
	 * most 1023 bytes fit. End of stream throws even when some data was read. The bytes are
	 * decoded with the platform charset, and trim drops the terminator and any carriage return.
	 */
	protected String readUntil( char termin ) throws IOException{
		int len = 0;
		int bit;
		do{
			bit = body.read();

			buffer[ len++ ] = (byte) bit;

			if( len >= buffer.length )
				throw new IOException( var[7] + buffer.length );

		} while( bit != termin && bit > -1 );


		if( bit == -1 )
			throw new EOFException();

		return new String( buffer, 0, len ).trim();
	}

	public Request getRequest() {
		return request;
	}

	public MultiValueHeaderMap getHeaders() {
		return headers;
	}

	public String getStatusLine() {
		return statusLine;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public InputStream getBody() {
		return body;
	}

	public StreamResource getConnection() {
		return connection;
	}

	/**
	 * Returns null when the header is absent; a non-numeric value is rethrown as a
	 * RuntimeException whose message holds the text.
	 */
	public Long parseContentLength() {
		String text = headers.getFirst( var[10] );

		try {
			if (text == null) {
				return null;
			}

			return Long.parseLong(text);
		}
		catch( RuntimeException e ) {
			throw new RuntimeException( var[0] + text + var[5] + e.getMessage() );
		}
	}

	/**
	 * Post-increment: a count of 0 returns 0 and leaves 1.
	 */
	static long nextReadCount(HttpResponse response) {
		return response.readCount++;
	}

	static long getReadCount(HttpResponse response) {
		return response.readCount;
	}

	static Long getContentLength(HttpResponse response) {
		return response.contentLength;
	}

	/**
	 * The finally block releases the connection even if closing body throws.
	 */
	public void close() throws IOException {
		try {
			if( body != null )
				body.close();
		} finally {
			connection.release();
		}
	}

	static {
		// Decodes the string table from its two encoded parts
		String[] s = new String[14];
		java.util.Arrays.fill(s, "");
		int i = 0;

		String string = "";
		int n3 = string.length();
		char ch = 17;
		int w = -1;
		// Each segment's length is taken from the character that follows the previous segment,
		// starting at 17, and each character is XORed with a repeating seven-value key.
		while (n3 > 0) {
			w++;
			char[] chars = string.substring(w, w + ch).toCharArray();
			int m = 0;
			do {
				int key;
				switch (m % 7) {
					case 0:
						key = 65;
						break;
					case 1:
						key = 75;
						break;
					case 2:
						key = 46;
						break;
					case 3:
						key = 100;
						break;
					case 4:
						key = 65;
						break;
					case 5:
						key = 54;
						break;
					default:
						key = 121;
						break;
				}
				chars[m] ^= 47 ^ key;
				m++;
			} while (m < chars.length);
			s[i++] = new String(chars).intern();
			w += ch;
			if (w >= n3) {
				break;
			}
			ch = string.charAt(w);
		}

		// The second part uses the same layout but mixes a different constant into the key.
		String second = "";
		int secondLength = second.length();
		ch = 17;
		w = -1;
		while (secondLength > 0) {
			w++;
			char[] chars = second.substring(w, w + ch).toCharArray();
			int m = 0;
			do {
				int key;
				switch (m % 7) {
					case 0:
						key = 65;
						break;
					case 1:
						key = 75;
						break;
					case 2:
						key = 46;
						break;
					case 3:
						key = 100;
						break;
					case 4:
						key = 65;
						break;
					case 5:
						key = 54;
						break;
					default:
						key = 121;
						break;
				}
				chars[m] ^= 33 ^ key;
				m++;
			} while (m < chars.length);
			s[i++] = new String(chars).intern();
			w += ch;
			if (w >= secondLength) {
				break;
			}
			ch = second.charAt(w);
		}

		var = s;
		STRING_BYTES = 0L;

	}
}
