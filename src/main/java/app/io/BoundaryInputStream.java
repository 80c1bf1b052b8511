/*
 * Reads a source stream until a line break followed by "--" and the boundary, then reports end of
 * stream on this and every later call. Bytes read ahead while checking for that delimiter are held
 * in a small buffer and returned in order when they turn out not to form it. The line break in
 * front of a found delimiter is consumed and never returned.
 */
package app.io;

import java.io.IOException;
import java.io.InputStream;

import org.bouncycastle.util.Strings;

public class BoundaryInputStream extends InputStream {
    private final InputStream source;
    private final byte[] boundary;
    private final byte[] buffer;
    private int bufferEnd = 0;
    private int bufferPos = 0;
    private boolean endReached = false;
    /**
     * Byte returned by the current call; it holds the line break while the bytes after it are
     * buffered.
     */
    private int lastByte;

    public BoundaryInputStream(InputStream source, String boundary) {
        this.source = source;
        this.boundary = Strings.toByteArray(boundary);
        // Room for a '\n' after a '\r', the two dashes and the boundary characters.
        buffer = new byte[boundary.length() + 3];
        bufferEnd = 0;
    }

    @Override
    public int read() throws IOException {
        int nextByte;

        if (endReached) {
            return -1;
        }

        // Buffered bytes are returned first: with boundary "ab" and input "\n--ax", the call that
        // returns '\n' leaves "--ax" in the buffer.
        if (bufferPos < bufferEnd) {
            nextByte = buffer[bufferPos++] & 0xff;
            if (bufferPos < bufferEnd) {
                return nextByte;
            }

            // The last buffered byte is checked for a line break like a fresh one
            bufferEnd = 0;
            bufferPos = 0;
        }
        else {
            nextByte = source.read();
        }

        lastByte = nextByte;

        if (lastByte < 0) {
            return -1;
        }

        if (lastByte != (int)'\r' && lastByte != (int)'\n') {
            return lastByte;
        }

        bufferPos = 0;

        // After a line break, look ahead for "--" followed by the boundary
        if (lastByte == (int)'\r') {
            nextByte = source.read();

            if (nextByte == (int)'\n') {
                buffer[bufferEnd++] = '\n';
                nextByte = source.read();
            }
        }
        else {
            nextByte = source.read();
        }

        if (nextByte == (int)'-') {
            buffer[bufferEnd++] = '-';
            nextByte = source.read();

            if (nextByte == (int)'-') {
                buffer[bufferEnd++] = '-';

                int bytesFound = bufferEnd;

                while (bufferEnd - bytesFound != boundary.length) {
                    nextByte = source.read();
                    if (nextByte < 0) {
                        break;
                    }

                    buffer[bufferEnd] = (byte)nextByte;
                    if (buffer[bufferEnd] != boundary[bufferEnd - bytesFound]) {
                        bufferEnd++;
                        break;
                    }

                    bufferEnd++;
                }

                bytesFound = bufferEnd - bytesFound;
                // a byte that differs is kept in the buffer too: the last one must match as well
                if (bytesFound == boundary.length && (bytesFound == 0 || buffer[bufferEnd - 1] == boundary[bytesFound - 1])) {
                    endReached = true;
                    return -1;
                }

                // No full delimiter was found, so the line break is returned and the buffered
                // bytes follow on later calls.
                return lastByte;
            }
        }

        if (nextByte < 0) {
            return lastByte;
        }

        // The looked-ahead byte is kept so that it is returned right after the line break.
        buffer[bufferEnd++] = (byte)nextByte;

        return lastByte;
    }
}
