/*
 * Collects the parts of a Request and hands them to its constructor in build. The second
 * constructor seeds every field from an existing request, so a caller can change the URL, headers,
 * handler or body and build a changed copy. The method, interceptor and client fields are final,
 * so a copy always keeps the source's values for them.
 */
package app.auth;

import java.net.URL;

/** Builds a {@link Request}, new or as a changed copy of another. */
public class RequestBuilder {
  private final String method;
  private URL url;
  private final MultiValueHeaderMap headers;
  private byte[] body;
  private CommentHandler handler;
  private final ConnectionInterceptor interceptor;
  private final Interceptor client;

  /**
   * A fresh builder starts with an empty header map and no interceptor, and its body and handler
   * stay null until they are set.
   */
  public RequestBuilder(String method, URL url, Interceptor client) {
    this.method = method;
    this.url = url;
    this.headers = new MultiValueHeaderMap();
    this.interceptor = null;
    this.client = client;
  }

  public RequestBuilder(Request request) {
    this.method = request.method;
    this.url = request.url;
    // The headers come from clone() of the source's map, so header edits here go to that clone,
    // while the body array is shared by reference.
    this.headers = (MultiValueHeaderMap) request.headers.clone();
    this.body = request.body;
    this.handler = request.responseFactory;
    this.interceptor = request.interceptor;
    this.client = request.client;
  }

  public RequestBuilder setUrl(URL url) {
    this.url = url;
    return this;
  }

  public RequestBuilder addHeader(String name, String value) {
    headers.addValue(name, value);
    return this;
  }

  public RequestBuilder setHeader(String name, String value) {
    headers.setValue(name, value);
    return this;
  }

  public RequestBuilder setHandler(CommentHandler handler) {
    this.handler = handler;
    return this;
  }

  public RequestBuilder setBody(byte[] body) {
    this.body = body;
    return this;
  }

  public Request build() {
    return new Request(method, url, headers, body, handler, interceptor, client);
  }
}
