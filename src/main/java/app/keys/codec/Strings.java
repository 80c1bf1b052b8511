/*
 * Holds one static value, set when the class loads and never changed here.
 */
package app.keys.codec;

/** Flag holder of KeyPairStore: {@link #get()} is non-null on the normal path. */
class Strings {
    private static Object value = new String[0];

    static Object get() {
        return value;
    }
}
