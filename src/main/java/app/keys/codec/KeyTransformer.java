/*
 * Declares one package-private operation mapping a Digest to another Digest.
 */
package app.keys.codec;

import org.bouncycastle.crypto.Digest;

interface KeyTransformer {

    public Digest transform(final Digest digest);
}
