/*
 * Holds a certificate store, an expiry time in milliseconds and a Request/StreamResource pair, all
 * fixed at construction, with getters and two checks.
 */
package app.auth;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.util.Store;

public class CacheEntry {
  private final Store<X509CertificateHolder> pool;
  private final long expiry;
  private final Request response;
  private final StreamResource request;

  public CacheEntry(
      Store<X509CertificateHolder> pool,
      long expiry,
      Request response,
      StreamResource request) {
    this.pool = pool;
    this.expiry = expiry;
    this.response = response;
    this.request = request;
  }

  public boolean isExpired() {
    // The entry counts as expired only once the clock has passed expiry; at expiry 1000 and time
    // 1000 it is still valid.
    return expiry < System.currentTimeMillis();
  }

  public Store<X509CertificateHolder> getPool() {
    return pool;
  }

  public long getExpiry() {
    return expiry;
  }

  public Request getResponse() {
    return response;
  }

  /**
   * The key is taken from the stored StreamResource's content on each call.
   */
  public Object getCacheKey() {
    return request.getContent();
  }

  public StreamResource getRequest() {
    return request;
  }

  public boolean isResponseAbsent() {
    return response == null;
  }
}
