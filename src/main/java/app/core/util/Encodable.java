/*
 * Gives an object's encoded byte form, throwing IOException if encoding fails.
 */
package app.core.util;

import java.io.IOException;

/** An object that has an encoded (byte) form. */
public interface Encodable {
    byte[] encode() throws IOException;
}
