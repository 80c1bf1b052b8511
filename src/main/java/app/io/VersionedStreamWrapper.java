/*
 * A stream wrapper that can produce another wrapper for a negotiated version number.
 */
package app.io;

import java.io.IOException;

public interface VersionedStreamWrapper extends StreamWrapper {
    StreamWrapper forVersion(int negotiatedVersion) throws IOException;
}
