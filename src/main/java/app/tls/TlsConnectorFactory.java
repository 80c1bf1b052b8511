package app.tls;

import java.util.Set;

import javax.net.ssl.SSLSocketFactory;

import app.auth.ConfigFlags;
import app.auth.ConnectorFactory;
import app.auth.Interceptor;

class TlsConnectorFactory implements ConnectorFactory {

    private final SocketFactoryProvider socketFactoryProvider;
    private final HostVerifier delegate;
    private final int timeout;
    private final SocketHandler sessionCache;
    private final Set<String> cipherSuites;
    private final Long readLimit;
    private final boolean strict;

    public TlsConnectorFactory(HostVerifier delegate, SocketFactoryProvider socketFactoryProvider, int timeout, SocketHandler sessionCache, Set<String> cipherSuites, Long readLimit, boolean strict) {
        this.delegate = delegate;
        this.socketFactoryProvider = socketFactoryProvider;
        this.timeout = timeout;
        this.sessionCache = sessionCache;
        this.cipherSuites = cipherSuites;
        this.readLimit = readLimit;
        this.strict = strict;
    }

    @Override
    public boolean isSupported() {
        return socketFactoryProvider.isEnabled();
    }

    @Override
    public Interceptor create() throws ConfigFlags {
        try {
            SSLSocketFactory factory = socketFactoryProvider.createSocketFactory();
            return new RedirectingClient(new TlsConnector(factory, delegate, timeout, sessionCache, this.cipherSuites, readLimit, strict));
        } catch (Exception error) {
            throw new ConfigFlags(error.getMessage(), error.getCause());
        }
    }
}
