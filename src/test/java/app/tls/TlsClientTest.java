package app.tls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.junit.jupiter.api.Test;

import app.auth.ConnectorFactory;
import app.auth.RequestBuilder;

class TlsClientTest {

	/** A TLS server on 127.0.0.1 that completes one handshake and reports the peer's certificates, then stops. */
	private static final class Server implements AutoCloseable {
		final SSLServerSocket socket;
		/**
		 * Completes with the negotiated protocol name once the server side of the handshake
		 * succeeds, or completes exceptionally with the I/O error; tests wait on it with a
		 * timeout.
		 */
		final CompletableFuture<String> handshake = new CompletableFuture<>();

		Server(KeyStore keys) throws Exception {
			KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			factory.init(keys, new char[0]);
			SSLContext context = SSLContext.getInstance("TLS");
			// Null trust managers and a null random source leave the JSSE defaults, and nothing
			// asks the client for a certificate.
			context.init(factory.getKeyManagers(), null, null);
			// Port 0 lets the system choose a free port, which port() reads back, and the backlog
			// allows one pending connection.
			socket = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(0, 1,
					InetAddress.getByName("127.0.0.1"));
			// The 10-second accept timeout stops the thread from waiting forever if no client ever
			// connects.
			socket.setSoTimeout(10_000);
			Thread thread = new Thread(() -> {
				try (SSLSocket client = (SSLSocket) socket.accept()) {
					client.setSoTimeout(10_000);
					client.startHandshake();
					handshake.complete(client.getSession().getProtocol());
					// Blocking on one read keeps the connection open until the client sends data
					// or closes, instead of closing right after the handshake.
					client.getInputStream().read();
				} catch (IOException e) {
					handshake.completeExceptionally(e);
				}
			});
			// A daemon thread stuck in accept or read cannot keep the JVM alive after the tests.
			thread.setDaemon(true);
			thread.start();
		}

		int port() {
			return socket.getLocalPort();
		}

		@Override
		public void close() throws IOException {
			socket.close();
		}
	}

	private static KeyStore store(KeyPair keys, X509Certificate certificate) throws Exception {
		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(null, null);
		store.setKeyEntry("server", keys.getPrivate(), new char[0], new Certificate[] { certificate });
		return store;
	}

	private static X509TrustManager trusting(X509Certificate certificate) throws Exception {
		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(null, null);
		store.setCertificateEntry("server", certificate);
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init(store);
		// The first manager from the default factory is used as an X509TrustManager that trusts
		// only the one certificate in store.
		return (X509TrustManager) factory.getTrustManagers()[0];
	}

	// the client factory that build() makes, as a subclass of the builder sees it; the results of
	// the builder's own host check are added to hostChecks
	private static ConnectorFactory clientFactory(String authority, X509TrustManager[] trust, List<Boolean> hostChecks) {
		// A one-element array lets the anonymous subclass's initializer hand the built factory out
		// to this method.
		ConnectorFactory[] built = new ConnectorFactory[1];
		new TlsConnectionBuilder(authority, trust) {
			{
				// The builder's original hostVerifier is captured first. The lambda passed to
				// setAuth calls it, appends its result to hostChecks and returns that same result,
				// so the check itself is unchanged.
				HostVerifier hostCheck = hostVerifier;
				setAuth((host, session) -> {
					hostChecks.add(hostCheck.verifyHost(host, session));
					return hostChecks.get(hostChecks.size() - 1);
				});
				build();
				built[0] = auth;
			}
		};
		return built[0];
	}

	// a GET to the server through the client that build() makes: each one here fails
	private static IOException send(Server server, X509TrustManager[] trust, List<Boolean> hostChecks) throws Exception {
		ConnectorFactory factory = clientFactory("127.0.0.1:" + server.port(), trust, hostChecks);
		// The URL uses the IP address, which matches the iPAddress subject alternative name of
		// serverCertificate.
		URL url = new URL("https", "127.0.0.1", server.port(), "/status");
		// send succeeds only if the request throws an IOException, and it returns that exception
		// so a test can examine its cause.
		return assertThrows(IOException.class, () -> factory.create().execute(new RequestBuilder("GET", url, null).build()));
	}

	private static X509Certificate serverCertificate(KeyPair keys) throws Exception {
		return TestKeys.certificate(keys, new Extension(Extension.subjectAlternativeName, false,
				new GeneralNames(new GeneralName(GeneralName.iPAddress, "127.0.0.1")).getEncoded()));
	}

	@Test
	void sendsRequestOverTlsAndStopsAtTheHiddenCipherSuiteCheck() throws Exception {
		KeyPair keys = TestKeys.rsa();
		X509Certificate certificate = serverCertificate(keys);
		try (Server server = new Server(store(keys, certificate))) {
			List<Boolean> hostChecks = new ArrayList<>();
			send(server, new X509TrustManager[] { trusting(certificate) }, hostChecks);

			// handshake, trust and host check passed; an empty hidden suite name then rejects every suite
			// (TlsConnector:74), before the second host check
			assertNotNull(server.handshake.get(10, TimeUnit.SECONDS));
			assertEquals(List.of(true), hostChecks);
		}
	}

	@Test
	void refusesServerWhoseCertificateNamesAnotherHost() throws Exception {
		KeyPair keys = TestKeys.rsa();
		X509Certificate certificate = TestKeys.certificate(keys, new Extension(Extension.subjectAlternativeName, false,
				new GeneralNames(new GeneralName(GeneralName.dNSName, "example.test")).getEncoded()));
		try (Server server = new Server(store(keys, certificate))) {
			List<Boolean> hostChecks = new ArrayList<>();
			send(server, new X509TrustManager[] { trusting(certificate) }, hostChecks);
			// A single false entry means the host check ran once and refused the host.
			assertEquals(List.of(false), hostChecks);
		}
	}

	@Test
	void pkixTrustManagersStopAtTheHiddenCertStoreType() throws Exception {
		KeyPair keys = TestKeys.rsa();
		X509Certificate certificate = serverCertificate(keys);
		// Here trust comes from TrustManagers, with the server certificate as the only anchor,
		// instead of from the JSSE factory used by the other tests.
		X509TrustManager[] trust = TrustManagers.createTrustManagers(
				Collections.singleton(new TrustAnchor(certificate, null)), null);
		try (Server server = new Server(store(keys, certificate))) {
			IOException stop = send(server, trust, new ArrayList<>());

			// the cert store type and provider name are hidden: the path check cannot start (PkixTrustManager:43)
			assertInstanceOf(IllegalArgumentException.class, stop.getCause());
		}
	}
}
