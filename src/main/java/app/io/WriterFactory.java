/*
 * Builds a writable from an encoded input stream, either alone or together with a connection.
 */
package app.io;

import java.io.IOException;
import java.io.InputStream;

public interface WriterFactory {
    Writable createWriter(InputStream encodedStream) throws IOException;

    Writable createWriter(Connection connection, InputStream encodedStream) throws IOException;
}
