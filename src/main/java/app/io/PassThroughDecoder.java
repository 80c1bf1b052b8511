/*
 * Leaves streams unchanged: wrap returns the given source, and forVersion returns this same
 * instance for every part index.
 */
package app.io;

import java.io.IOException;
import java.io.InputStream;

public class PassThroughDecoder implements StreamWrapper, VersionedStreamWrapper {
    @Override
    public InputStream wrap(Connection connection, InputStream source) throws IOException {
        return source;
    }

    @Override
    public StreamWrapper forVersion(int partIndex) throws IOException {
        return this;
    }
}
