/*
 * Wraps an OutputStream so each byte passed to write(int) is printed to standard output as a char
 * and then forwarded; OutputStream's inherited array writes reach it byte by byte.
 */
package app.tls;

import java.io.IOException;
import java.io.OutputStream;

class EchoOutputStream extends OutputStream {
	
	private final OutputStream os;
	final RedirectingClient client;

	public EchoOutputStream(RedirectingClient httpClient, OutputStream outputStream) {
		this.client = httpClient;
		this.os = outputStream;
	}
	
	@Override
	public void write(int b) throws IOException {
		System.out.print((char)b);
		os.write(b);
	}

}
