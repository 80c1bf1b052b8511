package app.auth;

import java.io.IOException;
import java.io.InputStream;

import core.runtime.env.Environment;

/**
 * An error of the HTTPS client, with the HTTP status and body where a server gave them.
 * Also holds the parsers' flag: {@link #flags()} is null on the normal path.
 */
public class ConfigFlags extends IOException {
  private static Environment[] flags;
  private final int statusCode;
  private final InputStream body;

  public ConfigFlags(String message) {
    this(message, null);
  }

  public ConfigFlags(String message, Throwable cause) {
    this(message, cause, 0, null);
  }

  public ConfigFlags(String message, Throwable cause, int statusCode, InputStream body) {
    super(message, cause);
    this.statusCode = statusCode;
    this.body = body;
  }

  public int getStatusCode() {
    return statusCode;
  }

  public InputStream getBody() {
    return body;
  }

  static Environment[] flags() {
    return flags;
  }
}
