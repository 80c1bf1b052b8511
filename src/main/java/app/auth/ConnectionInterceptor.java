package app.auth;

import java.io.IOException;

/**
 * Builds the request to send for a resource.
 */
public interface ConnectionInterceptor<T, I> {

  /**
   * Intercepts the request for the given resource
   *
   * @param update the resource that is currently sent
   * @param request the request
   * @return the completed request
   */
  Request intercept(StreamResource<T> update, Request request)
      throws IOException;
}
