/*
 * Pins the failures of HttpConnection.connect and CipherPool.getCiphers; each wraps its low-level
 * cause, a malformed URL or an unavailable algorithm.
 */
package app.filelock;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.MalformedURLException;
import java.security.NoSuchAlgorithmException;

import org.junit.jupiter.api.Test;

import net.exception.ConnectException;

class TransportTest {
	@Test
	void theHttpTransportStopsAtItsHiddenAddress() {
		ConnectException e = assertThrows(ConnectException.class, () -> new HttpConnection(18923, 1).connect());
		assertInstanceOf(MalformedURLException.class, e.getCause());
	}

	@Test
	void theCipherPoolStopsAtItsHiddenKeyAlgorithm() {
		// getCiphers reports the missing algorithm as an unchecked exception, so its callers need
		// no throws clause for it.
		RuntimeException e = assertThrows(RuntimeException.class, CipherPool::getCiphers);
		assertInstanceOf(NoSuchAlgorithmException.class, e.getCause());
	}
}
