/*
 * An IOException for HTTPS client failures, made from a message and an optional cause. Nothing in
 * the class assigns the private static flags array, so flags() returns null.
 */
package app.auth;

import java.io.IOException;
import java.io.InputStream;

import core.runtime.env.Environment;

/**
 * An error of the HTTPS client. Also holds the parsers' flag: {@link #flags()} is null on the
 * normal path.
 */
public class ConfigFlags extends IOException {
  private static Environment[] flags;

  public ConfigFlags(String message) {
    // Delegates with a null cause.
    this(message, null);
  }

  public ConfigFlags(String message, Throwable cause) {
    super(message, cause);
  }

  // the HTTP status and body that the callers give are read by no one
  public ConfigFlags(String message, Throwable cause, int statusCode, InputStream body) {
    this(message, cause);
  }

  static Environment[] flags() {
    return flags;
  }
}
