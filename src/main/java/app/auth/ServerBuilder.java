/*
 * A fluent builder that collects a URL, token and client factory. build() passes the token on as
 * the Server's label, and values never set stay null.
 */
package app.auth;

public class ServerBuilder {
  protected final String url;
  protected String token;
  protected ConnectorFactory auth;

  public ServerBuilder(String url) {
    this.url = url;
  }

  public ServerBuilder setToken(String token) {
    this.token = token;
    return this;
  }

  public ServerBuilder setAuth(ConnectorFactory auth) {
    this.auth = auth;
    return this;
  }

  public Server build() {
    return new Server(url, token, auth);
  }
}
