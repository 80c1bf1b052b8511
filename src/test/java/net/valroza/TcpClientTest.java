/*
 * Runs TcpClient against a loopback ServerSocket on a free port, covering connect, write,
 * readResponse and close. It also checks that a refused connection raises ConnectException and
 * that an invalid port raises NetworkException.
 */
package net.valroza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;

import net.exception.ConnectException;
import net.exception.NetworkException;
import net.exception.ReadException;
import net.exception.WriteException;

class TcpClientTest {
	@Test
	void aConnectedClientStopsAtTheHiddenCharsetOfItsWritesAndReads() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			server.setSoTimeout(5000);
			TcpClient client = new TcpClient("127.0.0.1", server.getLocalPort());
			// connect succeeds before accept because the backlog of 1 queues the connection. The
			// 5-second accept timeout keeps a failure from hanging the test.
			client.connect(5000);
			try (Socket peer = server.accept()) {
				// The peer sends a line so that readResponse has data, which makes it fail on
				// decoding rather than on waiting.
				peer.getOutputStream().write("reply\n".getBytes());
				assertTrue(client.isConnected());
				// An empty string writes 0 bytes without error, unlike the non-empty request
				// below.
				assertEquals(0, client.write("", 1));
				WriteException write = assertThrows(WriteException.class, () -> client.write("request", 1));
				assertInstanceOf(UnsupportedEncodingException.class, write.getCause());
				ReadException read = assertThrows(ReadException.class, () -> client.readResponse(1000));
				assertInstanceOf(UnsupportedEncodingException.class, read.getCause());
			} finally {
				client.close();
			}
			assertTrue(client.isClosed());
			// A write after close fails with WriteException.
			assertThrows(WriteException.class, () -> client.write("request", 1));
		}
	}

	@Test
	void aClosedPortOrABadPortFails() throws Exception {
		int port;
		// Closing the server right away leaves a port with no listener, so connect is refused.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = server.getLocalPort();
		}
		TcpClient client = new TcpClient("127.0.0.1", port);
		assertThrows(ConnectException.class, () -> client.connect(2000));
		assertThrows(NetworkException.class, () -> new TcpClient("127.0.0.1", -1));
	}
}
