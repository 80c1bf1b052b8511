/*
 * Adapts BouncyCastle's MIME headers to the names this code calls. The two constructors read the
 * header block from a stream or take it as ready-split lines. The three methods pass straight to
 * the parent's multipart test, its transfer-encoding lookup and its header dump.
 */
package app.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.bouncycastle.mime.Headers;

/** The headers of a MIME entity or part (BouncyCastle's MIME headers) under the names that this code calls. */
public class Connection extends Headers {
    public Connection(InputStream source, String defaultEncoding) throws IOException {
        super(source, defaultEncoding);
    }

    public Connection(List<String> lines, String defaultEncoding) {
        super(lines, defaultEncoding);
    }

    public boolean isArchive() {
        return isMultipart();
    }

    public String getEncoding() {
        return getContentTransferEncoding();
    }

    public void writeTo(OutputStream out) throws IOException {
        dumpHeaders(out);
    }
}
