package app.auth;

public class RequestBuilder2 {
  protected final String url;
  protected String token;
  protected ConnectorFactory auth;

  public RequestBuilder2(String url) {
    this.url = url;
  }

  public RequestBuilder2 setToken(String token) {
    this.token = token;
    return this;
  }

  public RequestBuilder2 setAuth(ConnectorFactory auth) {
    this.auth = auth;
    return this;
  }

  public Server build() {
    return new Server(url, token, auth);
  }
}
