/*
 * Supplies a text description of an object through one method.
 */
package app.io;

public interface Describable {
    String describe();
}
