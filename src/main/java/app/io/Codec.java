/*
 * Creates stream wrappers and applies an operation to an input stream, each given a describable
 * context and a connection.
 */
package app.io;

import java.io.IOException;
import java.io.InputStream;

public interface Codec {
    StreamWrapper createWrapper(Describable context, Connection connection);

    void apply(Describable context, Connection connection, InputStream stream) throws IOException;
}
