/*
 * Sends one request and returns its response, or throws IOException.
 */
package app.auth;

import java.io.IOException;

/** Sends a request and reads its response. */
public interface Interceptor {
  HttpResponse execute(Request request) throws IOException;
}
