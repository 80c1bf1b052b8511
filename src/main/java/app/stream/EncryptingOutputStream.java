/*
 * Passes every write straight to a primary stream and, on close, closes the primary and then a
 * secondary stream. In EncodingSink the primary is the encrypting stream and the secondary is the
 * transfer stream beneath it.
 */
package app.stream;

import java.io.IOException;
import java.io.OutputStream;

class EncryptingOutputStream extends OutputStream
{

    EncryptingOutputStream(EncodingSink owner, OutputStream primary, OutputStream secondary)
    {
        super();
        this.owner = owner;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public void write(byte bytes[])
        throws IOException
    {
        primary.write(bytes);
    }

    @Override
    public void write(byte bytes[], int i, int j)
        throws IOException
    {
        primary.write(bytes, i, j);
    }

    @Override
    public void write(int i)
        throws IOException
    {
        primary.write(i);
    }

    @Override
    public void close()
        throws IOException
    {
        int state[] = LockHandle.getState();
        // Closing the primary first lets it flush its final output into the secondary before that
        // is shut.
        primary.close();
        if(state != null || secondary != null)
            secondary.close();
    }

    private final OutputStream primary;
    private final OutputStream secondary;
    final EncodingSink owner;
}
