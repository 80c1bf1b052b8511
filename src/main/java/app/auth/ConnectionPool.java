/*
 * Opens a stream resource to the given host and port, throwing IOException on failure.
 */
package app.auth;

import java.io.IOException;

/** Opens the connection to a host and port. */
public interface ConnectionPool {
  StreamResource connect(String host, int port) throws IOException;
}
