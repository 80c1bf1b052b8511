/*
 * Holds a server's URL, label and client factory, and formats request bodies as line-wrapped
 * Base64.
 */
package app.auth;

import org.bouncycastle.util.encoders.Base64;

/** The server that a {@link ServerBuilder} configures: its address, label and client factory. */
public class Server {
  private final String url;
  private final String label;
  private final ConnectorFactory auth;

  public Server(String url, String label, ConnectorFactory auth) {
    this.url = url;
    this.label = label;
    this.auth = auth;
  }

  // the Base64 text of a request body, in lines of 64 characters
  static String encodeBody(Server server, byte[] data) {
    StringBuilder text = new StringBuilder();
    int offset = 0;
    do {
      int length = Math.min(48, data.length - offset);
      text.append(Base64.toBase64String(data, offset, length)).append('\n');
      offset += length;
    } while (offset < data.length);
    return text.toString();
  }
}
