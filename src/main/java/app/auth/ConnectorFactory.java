/*
 * Reports whether a client can be made here, and makes it, failing with ConfigFlags.
 */
package app.auth;

/** Makes the client that sends the requests of a {@link Server}. */
public interface ConnectorFactory {
  boolean isSupported();

  Interceptor create() throws ConfigFlags;
}
