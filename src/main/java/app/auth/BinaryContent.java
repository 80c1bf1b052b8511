/*
 * Describes content that can report whether it holds data and return that data as bytes.
 */
package app.auth;

public interface BinaryContent {
    boolean hasData();

    byte[] getBytes();
}
