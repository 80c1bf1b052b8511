/*
 * An output stream that stores each written byte in its owner's decoded array at readEnd and then
 * advances readEnd; the owner must leave room.
 */
package app.auth;

import java.io.OutputStream;

/** Receives the decoded bytes of its {@link BufferedLimitStream}. */
class SinkStream extends OutputStream {
  final BufferedLimitStream owner;

  SinkStream(BufferedLimitStream owner) {
    this.owner = owner;
  }

  @Override
  public void write(int b) {
    owner.decoded[owner.readEnd++] = (byte) b;
  }
}
