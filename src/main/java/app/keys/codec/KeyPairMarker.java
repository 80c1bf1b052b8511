/*
 * Declares an empty package-private class with no members or behaviour.
 */
package app.keys.codec;

class KeyPairMarker {
}
