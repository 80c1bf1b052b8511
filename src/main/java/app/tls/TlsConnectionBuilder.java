/*
 * Collects TLS server settings (host verifier, timeout, read limit, socket handler, cipher suites,
 * enabled flag) along with either a ready SocketFactoryProvider or a TlsConfig built from trust
 * managers. Setters return this so calls can be chained. The setters that forward to TlsConfig
 * refuse to run once a provider is present. build() fills in a missing handler, provider and
 * connector factory, in that order, before delegating to ServerBuilder.build(). Error texts come
 * from messages, filled by the static initializer.
 */
package app.tls;

import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.KeyManager;
import javax.net.ssl.X509TrustManager;

import app.auth.ConnectorFactory;
import app.auth.Server;
import app.auth.ServerBuilder;

public class TlsConnectionBuilder extends ServerBuilder  {
	
	protected SocketFactoryProvider socketFactoryProvider;
	protected HostVerifier hostVerifier;
	protected SocketHandler handler;
	protected int timeout;
	protected Long readLimit;
	protected Set<String> cipherSuites;
	protected boolean enabled;
	protected TlsConfig config;
	
	/**
	 * Id and port are joined with no separator, so "srv" and 8443 give "srv8443". When
	 * TrustManagers.getMode() returns 0 the constructor returns before the provider is stored.
	 * Otherwise a null provider throws NullPointerException with messages[2]. The provider
	 * constructors leave config null.
	 */
	public TlsConnectionBuilder(String id, int port, SocketFactoryProvider socketFactoryProvider) {
		super(id + "" + port);
		int mode = TrustManagers.getMode();
		hostVerifier = new NullSocketSettings(null);
		timeout = 0;
		cipherSuites = new HashSet<String>();
		enabled = true;
		if (mode == 0) {
			return;
		}
		if (socketFactoryProvider == null) {
			throw new NullPointerException(messages[2]);
		}
		this.socketFactoryProvider = socketFactoryProvider;
	}

	public TlsConnectionBuilder(String id, SocketFactoryProvider socketFactoryProvider) {
		super(id);
		int mode = TrustManagers.getMode();
		hostVerifier = new NullSocketSettings(null);
		timeout = 0;
		cipherSuites = new HashSet<String>();
		enabled = true;
		if (mode == 0) {
			return;
		}
		if (socketFactoryProvider == null) {
			throw new NullPointerException(messages[0]);
		}
		this.socketFactoryProvider = socketFactoryProvider;
	}

	/**
	 * With no trust manager given, config is built around TrustManagers.getDefaultTrustManager().
	 */
	public TlsConnectionBuilder(String id) {
		super(id);
		hostVerifier = new NullSocketSettings(null);
		timeout = 0;
		cipherSuites = new HashSet<String>();
		enabled = true;
		X509TrustManager defaultTrust = TrustManagers.getDefaultTrustManager();
		config = new TlsConfig(defaultTrust);
	}
	
	public TlsConnectionBuilder(String id, int port, X509TrustManager trustManager) {
		super(id + "" + port);
		hostVerifier = new NullSocketSettings(null);
		timeout = 0;
		cipherSuites = new HashSet<String>();
		enabled = true;
		config = new TlsConfig(trustManager);
	}
	
	public TlsConnectionBuilder(String id, X509TrustManager trustManager) {
		super(id);
		hostVerifier = new NullSocketSettings(null);
		timeout = 0;
		cipherSuites = new HashSet<String>();
		enabled = true;
		config = new TlsConfig(trustManager);
	}
	
	public TlsConnectionBuilder(String id, int port, X509TrustManager[] trustManager) {
		// Delegates to the array constructor with the joined id, e.g. "srv8443".
		this(id + "" + port, trustManager);
	}
	
	public TlsConnectionBuilder(String id, X509TrustManager[] trustManager) {
		super(id);
		hostVerifier = new NullSocketSettings(null);
		timeout = 0;
		cipherSuites = new HashSet<String>();
		enabled = true;
		config = new TlsConfig(trustManager);
	}
	
	/**
	 * Replaces the default NullSocketSettings verifier; build() hands it to the
	 * TlsConnectorFactory it creates.
	 */
	public TlsConnectionBuilder setAuth(HostVerifier hostVerifier) {
		this.hostVerifier = hostVerifier;
		return this;
	}
	
	@Override
	public TlsConnectionBuilder setAuth(ConnectorFactory auth) {
		this.auth = auth;
		return this;
	}
	
	public TlsConnectionBuilder setTimeout(int timeout) {
		this.timeout = timeout;
		return this;
	}

	/**
	 * readLimit is a boxed Long that stays null until set, and build() passes it through as-is.
	 */
	public TlsConnectionBuilder setReadLimit(long readLimit) {
		this.readLimit = readLimit;
		return this;
	}

	public TlsConnectionBuilder setHandler(SocketHandler handler) {
		this.handler = handler;
		return this;
	}

	public TlsConnectionBuilder addCipherSuite(String cipherSuite) {
		// Because cipherSuites is a HashSet, duplicate names collapse and insertion order is not
		// kept.
		cipherSuites.add(cipherSuite);
		return this;
	}
	
	public TlsConnectionBuilder addCipherSuites(String[] cipherSuites) {
		this.cipherSuites.addAll(Arrays.asList(cipherSuites));
		return this;
	}
	
	// following methods pass their settings on to the corresponding TlsConfig methods
	
	public TlsConnectionBuilder setAlgorithm(String algorithm) {
		// Each forwarding setter first returns unchanged depending on the TrustManagers flag or
		// mode. It then throws IllegalStateException if socketFactoryProvider is non-null, because
		// that provider takes the place of config.build(). That includes a provider stored by an
		// earlier build() call. setKeyManager reports with messages[3], the others with
		// messages[1].
		if (TrustManagers.getFlag() != 0) return this;
		if (socketFactoryProvider != null) throw new IllegalStateException(messages[1]);
		config.setAlgorithm(algorithm);
		return this;
	}

	public TlsConnectionBuilder setRandom(SecureRandom secureRandom) {
		if (TrustManagers.getFlag() != 0) return this;
		if (socketFactoryProvider != null) throw new IllegalStateException(messages[1]);
		config.setRandom(secureRandom);
		return this;
	}
	
	public TlsConnectionBuilder setProviderName(String providerName) throws NoSuchProviderException {
		if (TrustManagers.getMode() == 0) return this;
		if (socketFactoryProvider != null) throw new IllegalStateException(messages[1]);
		config.setProviderName(providerName);
		return this;
	}
	
	public TlsConnectionBuilder setProvider(Provider provider) {
		if (TrustManagers.getMode() == 0) return this;
		if (socketFactoryProvider != null) throw new IllegalStateException(messages[1]); 
		config.setProvider(provider);
		return this;
	}
	
	public TlsConnectionBuilder setKeyManager(KeyManager keyManager) {
		if (TrustManagers.getFlag() != 0) return this;
		if (socketFactoryProvider != null) throw new IllegalStateException(messages[3]); 
		config.setKeyManager(keyManager);
		return this;
	}

	public TlsConnectionBuilder setKeyManagers(KeyManager[] keyManagers) {
		if (TrustManagers.getFlag() != 0) return this;
		if (socketFactoryProvider != null) throw new IllegalStateException(messages[1]); 
		config.setKeyManagers(keyManagers);
		return this;
	}
	
	public TlsConnectionBuilder setEnabled(boolean enabled) {
		this.enabled = enabled;
		return this;
	}

	@Override
	public Server build() {
		
		int flag = TrustManagers.getFlag();

		// The handler and provider must be settled before the connector factory is created,
		// because TlsConnectorFactory receives both. DefaultSocketChecker is handed this builder
		// itself.
		if (flag == 0 && handler == null) handler = new DefaultSocketChecker(this);
		
		// if key material was not set, build it from the TLS configuration
		if (flag == 0 && socketFactoryProvider == null) socketFactoryProvider = config.build();

		// if auth was not set, use a TlsConnectorFactory
		if (flag == 0 && auth == null) auth = new TlsConnectorFactory(hostVerifier, socketFactoryProvider, timeout, handler, cipherSuites, readLimit, enabled);

		// Every default above is filled in only when TrustManagers.getFlag() returns 0.
		return super.build();
	}
	
	/**
	 * Holds four entries: indices 0 and 2 are used for null-provider errors in the constructors,
	 * and 1 and 3 for IllegalStateException in the setters.
	 */
	private final static String[] messages;

	// messages are stored XOR-encoded in two packed blocks of length-prefixed segments
	static {
		// Slots are pre-filled with "" so any index a block does not reach holds an empty string
		// rather than null.
		String[] decoded = new String[4];
		java.util.Arrays.fill(decoded, "");
		int count = 0;

		String packed = "";
		int packedLength = packed.length();
		// Segment walk: offset starts at -1 and is bumped past each length char. With the first
		// length 26, the segment [0,26) is read, offset moves to 26, the char there gives the next
		// length n, and the next segment is [27,27+n). A block with no characters is skipped by
		// the length guard.
		char segmentLength = '\u001a';
		int offset = -1;
		if (packedLength > 0) do {
			offset++;
			decoded[count++] = decode(packed.substring(offset, offset + segmentLength), 57);
			offset += segmentLength;
			if (offset < packedLength) {
				segmentLength = packed.charAt(offset);
			}
		} while (offset < packedLength);

		packed = "";
		packedLength = packed.length();
		segmentLength = '\u001a';
		offset = -1;
		if (packedLength > 0) do {
			offset++;
			// The second block is decoded with seed 84 and continues filling from where the first
			// block's count left off.
			decoded[count++] = decode(packed.substring(offset, offset + segmentLength), 84);
			offset += segmentLength;
			if (offset < packedLength) {
				segmentLength = packed.charAt(offset);
			}
		} while (offset < packedLength);

		messages = decoded;
	}

	/**
	 * Each character is XORed with seed ^ key, where the key cycles by index % 7. For example,
	 * index 8 uses key 70, and with seed 57 the mask is 57 ^ 70 = 127. The result is interned.
	 */
	private static String decode(String encoded, int seed) {
		char[] chars = encoded.toCharArray();
		int index = 0;
		do {
			int key;
			switch (index % 7) {
				case 0:
					key = 99;
					break;
				case 1:
					key = 70;
					break;
				case 2:
					key = 125;
					break;
				case 3:
					key = 113;
					break;
				case 4:
					key = 100;
					break;
				case 5:
					key = 31;
					break;
				default:
					key = 123;
					break;
			}
			chars[index] = (char) (chars[index] ^ (seed ^ key));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
	
}
