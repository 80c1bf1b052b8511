/*
 * Wraps one SSLSocket: the stream methods hand out the socket's own streams, getContent exposes
 * its SSLSession, and release closes it. getBytes and hasData delegate to the injected
 * SocketHandler. Before delegating, getBytes refuses to proceed when TrustManagers' shared mode is
 * nonzero and the handler does not accept the socket.
 */
package app.tls;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import app.auth.BinaryContent;
import app.auth.StreamResource;
import app.auth.TimestampSource;

class SslSocketConnection implements StreamResource<SSLSession>, BinaryContent, TimestampSource {
	protected final SSLSocket      socket;
	private   final SocketHandler  probe;
	private   final Long           readLimit;

	public SslSocketConnection(SSLSocket socket, SocketHandler probe, Long readLimit) {
		this.socket = socket;
		this.probe = probe;
		this.readLimit = readLimit;
	}

	@Override
	public InputStream openInputStream() throws IOException {
		return socket.getInputStream();
	}

	@Override
	public OutputStream openOutputStream() throws IOException {
		return socket.getOutputStream();
	}

	/**
	 * SSLSocket.getSession starts the handshake if it has not happened yet, so this call may block
	 * on the network.
	 */
	public SSLSession getContent() {
		return socket.getSession();
	}

	public byte[] getBytes() {

		int mode = TrustManagers.getMode();

		// Mode starts at 106, so with DefaultSocketChecker as the probe, whose accepts is false,
		// this throws; only mode 0 skips the check.
		if (mode != 0 && !hasData()) {
			throw new IllegalStateException(stringTable[1]);
		}

		return probe.buildResponse(socket, stringTable[0]);
	}

	public boolean hasData() {
		return probe.accepts(socket);
	}

	public void release() throws IOException {
		// Closing the socket also closes the streams returned by openInputStream and
		// openOutputStream.
		socket.close();
	}

	@Override
	public Long getReadLimit() {
		// The boxed value may be null and is returned exactly as given to the constructor.
		return readLimit;
	}

	private static final String[] stringTable;

	static {
		String[] stringTable_tmp = new String[2];
		java.util.Arrays.fill(stringTable_tmp, "");
		int stringTable_idx = 0;
		// each segment is XOR-encoded; the char after a segment holds the next segment's length
		String data = "";
		int dataLength = data.length();
		int segmentLength = 10;
		int position = -1;
		while (dataLength > 0) {
			char[] chars = data.substring(++position, position + segmentLength).toCharArray();
			int k = 0;
			do {
				int key;
				switch (k % 7) {
					case 0:
						key = 114;
						break;
					case 1:
						key = 35;
						break;
					case 2:
						key = 39;
						break;
					case 3:
						key = 114;
						break;
					case 4:
						key = 126;
						break;
					case 5:
						key = 4;
						break;
					default:
						key = 80;
						break;
				}
				chars[k] = (char) (chars[k] ^ (42 ^ key));
				k++;
			} while (k < chars.length);
			stringTable_tmp[stringTable_idx++] = new String(chars).intern();
			if ((position += segmentLength) >= dataLength) {
				break;
			}
			segmentLength = data.charAt(position);
		}
		stringTable = stringTable_tmp;
	}
}
