/*
 * Collects TLS context settings through setters and turns them into a SocketFactoryProvider. build
 * copies the algorithm, provider, key managers and random into finals, so setter calls made
 * afterwards do not reach a provider already built. The trust managers are cloned once at
 * construction and shared by every build. Each createSocketFactory call makes and initialises a
 * new SSLContext.
 */
package app.tls;

import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/** The TLS settings of a {@link TlsConnectionBuilder}: builds the socket factory provider. */
class TlsConfig {
	private final X509TrustManager[] trustManagers;
	private String algorithm = "TLS";
	private Provider provider;
	private KeyManager[] keyManagers;
	private SecureRandom random = new SecureRandom();

	TlsConfig(X509TrustManager trustManager) {
		this(new X509TrustManager[] { trustManager });
	}

	TlsConfig(X509TrustManager[] trustManagers) {
		// A shallow copy: later changes to the caller's array do not show here, but the trust
		// manager objects themselves are shared.
		this.trustManagers = trustManagers.clone();
	}

	void setAlgorithm(String algorithm) {
		this.algorithm = algorithm;
	}

	void setRandom(SecureRandom random) {
		this.random = random;
	}

	void setProviderName(String name) throws NoSuchProviderException {
		// Checked here, so an unknown name fails with NoSuchProviderException at once rather than
		// when a context is made.
		provider = Security.getProvider(name);
		if (provider == null) {
			throw new NoSuchProviderException(name);
		}
	}

	void setProvider(Provider provider) {
		this.provider = provider;
	}

	void setKeyManager(KeyManager keyManager) {
		keyManagers = new KeyManager[] { keyManager };
	}

	void setKeyManagers(KeyManager[] keyManagers) {
		this.keyManagers = keyManagers;
	}

	SocketFactoryProvider build() {
		final String algorithm = this.algorithm;
		final Provider provider = this.provider;
		final KeyManager[] keyManagers = this.keyManagers;
		final SecureRandom random = this.random;
		return new SocketFactoryProvider() {
			public boolean isEnabled() {
				for (X509TrustManager trustManager : trustManagers) {
					// Enabled when at least one trust manager accepts some issuer; an empty array,
					// or only empty issuer lists, gives false.
					if (trustManager.getAcceptedIssuers().length > 0) {
						return true;
					}
				}
				return false;
			}

			public SSLSocketFactory createSocketFactory() throws Exception {
				// With no provider set, JCA picks the most preferred installed provider that
				// supports the algorithm.
				SSLContext context = provider == null ? SSLContext.getInstance(algorithm)
						: SSLContext.getInstance(algorithm, provider);
				// Null key managers leave the choice to the installed providers' default factory.
				context.init(keyManagers, trustManagers, random);
				return context.getSocketFactory();
			}
		};
	}
}
