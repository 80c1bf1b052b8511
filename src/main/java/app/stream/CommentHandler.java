/*
 * Lets a stream be handed to code that closes it while the caller keeps writing to it afterwards.
 */
package app.stream;

import java.io.OutputStream;

/** Wraps a stream so that closing the wrapper leaves it open. */
class CommentHandler
{
    static OutputStream wrap(OutputStream out)
    {
        return new NoCloseOutputStream(out);
    }
}
