/*
 * Holds one set of TLS connection settings and produces clients from them. isSupported() defers to
 * the socket factory provider. Each create() call obtains a new SSLSocketFactory and passes it
 * with the stored settings to a TlsConnector, wrapped in a RedirectingClient.
 */
package app.tls;

import java.util.Set;

import javax.net.ssl.SSLSocketFactory;

import app.auth.ConfigFlags;
import app.auth.ConnectorFactory;
import app.auth.Interceptor;

class TlsConnectorFactory implements ConnectorFactory {

    private final SocketFactoryProvider socketFactoryProvider;
    private final HostVerifier hostVerifier;
    private final int timeout;
    private final SocketHandler socketHandler;
    private final Set<String> cipherSuites;
    private final Long readLimit;
    private final boolean strict;

    public TlsConnectorFactory(HostVerifier hostVerifier, SocketFactoryProvider socketFactoryProvider, int timeout, SocketHandler socketHandler, Set<String> cipherSuites, Long readLimit, boolean strict) {
        this.hostVerifier = hostVerifier;
        this.socketFactoryProvider = socketFactoryProvider;
        this.timeout = timeout;
        this.socketHandler = socketHandler;
        this.cipherSuites = cipherSuites;
        this.readLimit = readLimit;
        this.strict = strict;
    }

    @Override
    public boolean isSupported() {
        // Support depends only on whether the socket factory provider reports itself enabled.
        return socketFactoryProvider.isEnabled();
    }

    @Override
    public Interceptor create() throws ConfigFlags {
        try {
            SSLSocketFactory factory = socketFactoryProvider.createSocketFactory();
            return new RedirectingClient(new TlsConnector(factory, hostVerifier, timeout, socketHandler, this.cipherSuites, readLimit, strict));
        } catch (Exception error) {
            // Any exception becomes a ConfigFlags carrying the caught exception's message and that
            // exception's own cause, not the exception itself.
            throw new ConfigFlags(error.getMessage(), error.getCause());
        }
    }
}
