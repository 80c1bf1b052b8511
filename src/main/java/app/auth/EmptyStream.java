/*
 * Reports end of stream on every read and keeps the response it was made for in owner.
 */
package app.auth;

import java.io.IOException;
import java.io.InputStream;

class EmptyStream extends InputStream {

    EmptyStream(HttpResponse owner) {
        this.owner = owner;
    }

    final HttpResponse owner;

    @Override
    public int read() throws IOException {
        return -1;
    }
}
