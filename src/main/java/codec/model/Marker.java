/*
 * Empty interface that declares no methods, constants or nested types.
 */
package codec.model;

public interface Marker {
}
