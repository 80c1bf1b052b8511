package app.auth;

import app.crypto.DerReader;
import app.util.Table;

public class CacheEntry {
  private final Table<DerReader> pool;
  private final long expiry;
  private final Request response;
  private final StreamResource request;

  public CacheEntry(
      Table<DerReader> pool,
      long expiry,
      Request response,
      StreamResource request) {
    this.pool = pool;
    this.expiry = expiry;
    this.response = response;
    this.request = request;
  }

  public boolean isExpired() {
    return expiry < System.currentTimeMillis();
  }

  public Table<DerReader> getPool() {
    return pool;
  }

  public long getExpiry() {
    return expiry;
  }

  public Request getResponse() {
    return response;
  }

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
