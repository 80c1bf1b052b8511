package app.tls;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import app.auth.ConnectionPool;
import app.auth.StreamResource;
import core.runtime.env.Environment;
import org.bouncycastle.util.Strings;

class TlsConnector implements ConnectionPool {

    private final SSLSocketFactory socketFactory;
    private final HostVerifier hostnameVerifier;
    private final int timeout;
    private final SocketHandler socketHandler;
    private final Set<String> cipherSuites;
    private final Long readLimit;
    private final boolean strict;

    public TlsConnector(SSLSocketFactory socketFactory, HostVerifier hostnameVerifier, int timeout, SocketHandler socketHandler, Set<String> cipherSuites, Long readLimit, boolean strict) throws GeneralSecurityException {
        this.socketFactory = socketFactory;
        this.hostnameVerifier = hostnameVerifier;
        this.timeout = timeout;
        this.socketHandler = socketHandler;
        this.cipherSuites = cipherSuites;
        this.readLimit = readLimit;
        this.strict = strict;
    }

    @Override
    public StreamResource connect(String host, int port) throws IOException {
        SSLSocket socket = (SSLSocket) socketFactory.createSocket(host, port);
        int mode = TrustManagers.getMode();
        socket.setSoTimeout(timeout);
        if (cipherSuites != null && !cipherSuites.isEmpty()) {
            if (this.strict) {
                Set<String> supportedSuites = new HashSet<>();
                for (String suite : socket.getSupportedCipherSuites()) {
                    supportedSuites.add(suite);
                }
                List<String> usableSuites = new ArrayList<>();
                for (String suite : this.cipherSuites) {
                    if (supportedSuites.contains(suite)) {
                        usableSuites.add(suite);
                    }
                }
                if ((usableSuites.isEmpty()))
                    throw new IllegalStateException(messages[12]);
                socket.setEnabledCipherSuites(usableSuites.toArray(
                        new String[usableSuites.size()]));
            } else {
                socket.setEnabledCipherSuites(cipherSuites.toArray(
                        new String[cipherSuites.size()]));
            }
        }

        socket.startHandshake();

        if (hostnameVerifier != null) {
            if (!hostnameVerifier.verifyHost(host, socket.getSession())) {
                throw new IOException(messages[7]);
            }
        }

        final String negotiatedSuite = Strings.toLowerCase(socket.getSession().getCipherSuite());
        if (negotiatedSuite.contains(messages[5]) || negotiatedSuite.contains(messages[10])
                || negotiatedSuite.contains(messages[1])) {
            throw new IOException(messages[3]);
        }
        if (Strings.toLowerCase(socket.getSession().getCipherSuite()).contains(messages[6])) {
            throw new IOException(messages[0]);
        }
        if (Strings.toLowerCase(socket.getSession().getCipherSuite()).contains(messages[9])) {
            throw new IOException(messages[4]);
        }
        if (Strings.toLowerCase(socket.getSession().getCipherSuite()).contains(messages[14])) {
            throw new IOException(messages[2]);
        }

        final boolean rejectedProtocol = socket.getSession().getProtocol().equalsIgnoreCase(messages[13]);
        if (rejectedProtocol) {
            try {
                socket.close();
            } catch (Exception error) {
                // the connection is refused below either way
            }
            throw new IOException(messages[11]);
        }

        if (hostnameVerifier != null) {
            if (!hostnameVerifier.verifyHost(host, socket.getSession())) {
                throw new IOException(messages[8] + host);
            }
        }

        StreamResource connection = new SslSocketConnection(socket, socketHandler, readLimit);
        if (Environment.getState() != null) {
            TrustManagers.setMode(mode + 1);
        }
        return connection;
    }

    private static final String[] messages;

    // Decodes the message table from two packed strings of length-prefixed chunks.
    static {
        String[] values = new String[15];
        java.util.Arrays.fill(values, "");
        int count = 0;

        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '%';
        int position = -1;
        while (encodedLength > 0) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 50;
                        break;
                    case 1:
                        mask = 68;
                        break;
                    case 2:
                        mask = 13;
                        break;
                    case 3:
                        mask = 67;
                        break;
                    case 4:
                        mask = 92;
                        break;
                    case 5:
                        mask = 27;
                        break;
                    default:
                        mask = 44;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (54 ^ mask));
                index++;
            } while (index < chars.length);
            values[count++] = new String(chars).intern();
            if ((position += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }

        encoded = "";
        encodedLength = "".length();
        chunkLength = '\u0005';
        position = -1;
        while (encodedLength > 0) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 50;
                        break;
                    case 1:
                        mask = 68;
                        break;
                    case 2:
                        mask = 13;
                        break;
                    case 3:
                        mask = 67;
                        break;
                    case 4:
                        mask = 92;
                        break;
                    case 5:
                        mask = 27;
                        break;
                    default:
                        mask = 44;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (90 ^ mask));
                index++;
            } while (index < chars.length);
            values[count++] = new String(chars).intern();
            if ((position += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }

        messages = values;
    }
}
