/*
 * Supplies a read limit as a boxed Long through a single getter.
 */
package app.auth;

public interface TimestampSource {
    Long getReadLimit();
}
