/*
 * Holds an HTTP request's method, URL, headers and body, together with the response handler,
 * interceptor and client that process it. The fields are package-private for RequestBuilder, and
 * the getters return the stored references.
 */
package app.auth;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.Map;

/** An HTTP request: method, URL, headers, body and the parts that send it. Made by {@link RequestBuilder}. */
public class Request {
  final String method;
  final URL url;
  final MultiValueHeaderMap headers;
  final byte[] body;
  final CommentHandler responseFactory;
  final ConnectionInterceptor interceptor;
  final Interceptor client;

  Request(String method, URL url, MultiValueHeaderMap headers, byte[] body,
      CommentHandler responseFactory, ConnectionInterceptor interceptor, Interceptor client) {
    this.method = method;
    this.url = url;
    this.headers = headers;
    this.body = body;
    this.responseFactory = responseFactory;
    this.interceptor = interceptor;
    this.client = client;
  }

  public String getMethod() {
    return method;
  }

  public URL getUrl() {
    return url;
  }

  /**
   * Returns the request's own header map, so changes made through it reach the request.
   */
  public Map<String, String[]> getHeaders() {
    return headers;
  }

  /**
   * A null body writes nothing.
   */
  public void writeBody(OutputStream os) throws IOException {
    if (body != null) {
      os.write(body);
    }
  }

  /**
   * Credentials.answerChallenge resends its Digest answer through this client.
   */
  public Interceptor getClient() {
    return client;
  }

  public ConnectionInterceptor getInterceptor() {
    return interceptor;
  }

  public CommentHandler getResponseFactory() {
    return responseFactory;
  }
}
