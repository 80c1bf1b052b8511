/*
 * SocketHandler that accepts no socket and builds no response: accepts always returns false and
 * buildResponse returns null.
 */
package app.tls;

import java.net.Socket;

class DefaultSocketChecker implements SocketHandler {

    final TlsConnectionBuilder context;

    DefaultSocketChecker(TlsConnectionBuilder context) {
        this.context = context;
    }

    @Override
    public boolean accepts(Socket socket) {
        return false;
    }

    @Override
    public byte[] buildResponse(Socket socket, String payload) {
        return null;
    }
}
