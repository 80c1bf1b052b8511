/*
 * Wraps the number of a query format, read back through format() when sent.
 */
package jaldafen;

/** The format of a password query, sent to the provider as its number. */
public class PasswordQueryFormat {
    private final int format;

    public PasswordQueryFormat(int format) {
        this.format = format;
    }

    public int format() {
        return format;
    }
}
