/*
 * Resource holding content of type T that opens input and output streams and has a release step.
 */
package app.auth;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface StreamResource<T> {
    InputStream openInputStream() throws IOException;

    OutputStream openOutputStream() throws IOException;

    T getContent();

    void release() throws IOException;
}
