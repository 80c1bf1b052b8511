/*
 * Turns a sent request and its stream resource into the response to return.
 */
package app.auth;

import java.io.IOException;

/** Reads the response of a sent request in its own way, for example to answer a challenge. */
public interface CommentHandler {
  HttpResponse authenticate(Request request, StreamResource content) throws IOException;
}
