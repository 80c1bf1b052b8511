/*
 * Writes itself through a given codec and may fail with an I/O error.
 */
package app.io;

import java.io.IOException;

public interface Writable {
    void write(Codec codec) throws IOException;
}
