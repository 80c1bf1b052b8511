/*
 * An IOException that keeps an optional cause in its own field for getCause; the message-only
 * constructor leaves the cause null.
 */
package app.io;

import java.io.IOException;

public class MimeException extends IOException {
    private Throwable cause;

    public MimeException(String message, Throwable cause) {
        super(message);
        this.cause = cause;
    }

    public MimeException(String message) {
        super(message);
    }

    @Override
    public Throwable getCause() {
        return cause;
    }
}
