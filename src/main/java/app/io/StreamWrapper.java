/*
 * Wraps an input stream for a given connection, returning the stream to read instead.
 */
package app.io;

import java.io.IOException;
import java.io.InputStream;

public interface StreamWrapper {
    InputStream wrap(Connection connectionToWrap, InputStream streamToWrap) throws IOException;
}
