/*
 * Forwards read, available and close to the wrapped stream and keeps the owning HttpResponse; bulk
 * reads go through InputStream's defaults, one byte at a time via read().
 */
package app.auth;

import java.io.IOException;
import java.io.InputStream;

class DelegatingStream extends InputStream{
	
	private final InputStream source;
		
	private DelegatingStream(HttpResponse response, InputStream s) {
		this.owner = response;
		source = s;		
	}

	final HttpResponse owner;
	
	@Override
	public int read() throws IOException {
		return source.read();
	}

	@Override
	public int available() throws IOException {
		return source.available();

	}
	
	@Override
	public void close() throws IOException {
		source.close();
	}
	
	DelegatingStream(HttpResponse response, InputStream s, EmptyStream marker) {
		this(response, s);
	}
}
