/*
 * Returns a fresh SHA256Digest copied from the given digest's state; any other digest type throws
 * ClassCastException.
 */
package app.keys.codec;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;

final class KeyCopyTransformer implements KeyTransformer {

    public Digest transform(final Digest digest) {
        return new SHA256Digest((SHA256Digest) digest);
    }
}
