/*
 * Wraps a stream so that closing the wrapper leaves the underlying stream open. Bulk writes go
 * through in one call instead of FilterOutputStream's byte-by-byte default.
 */
package app.stream;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

final class NoCloseOutputStream extends FilterOutputStream
{

    NoCloseOutputStream(OutputStream outputstream)
    {
        super(outputstream);
    }

    @Override
    public void close()
        throws IOException
    {
    }

    @Override
    public void write(byte bytes[], int i, int j)
        throws IOException
    {
        if(bytes == null)
            throw new NullPointerException();
        // The OR is negative if any term is: for length 10, i 8 and j 4, the term 10 - 12 = -2
        // throws. The term i + j catches int overflow.
        if((i | j | (bytes.length - (j + i)) | (i + j)) < 0)
        {
            throw new IndexOutOfBoundsException();
        } else
        {
            out.write(bytes, i, j);
            return;
        }
    }
}
