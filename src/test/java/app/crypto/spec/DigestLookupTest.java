/*
 * Checks that DigestLookup.toDigest maps each SHA-1 and SHA-2 algorithm identifier to a digest of
 * the matching output size, and refuses other identifiers.
 */
package app.crypto.spec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.junit.jupiter.api.Test;

class DigestLookupTest {

    @Test
    void givesTheDigestOfEachAlgorithmIdentifier() {
        ASN1ObjectIdentifier[] oids = {OIWObjectIdentifiers.idSHA1, NISTObjectIdentifiers.id_sha224,
            NISTObjectIdentifiers.id_sha256, NISTObjectIdentifiers.id_sha384, NISTObjectIdentifiers.id_sha512};
        // Output sizes in bytes, paired by index with oids: SHA-1 gives 20, SHA-224 28, SHA-256
        // 32, SHA-384 48 and SHA-512 64.
        int[] sizes = {20, 28, 32, 48, 64};
        for (int i = 0; i < oids.length; i++) {
            assertEquals(sizes[i], DigestLookup.toDigest(new AlgorithmIdentifier(oids[i])).getDigestSize());
        }
    }

    @Test
    void refusesAnUnknownIdentifier() {
        // SHA3-256 is outside the mapping, so an IllegalArgumentException is expected rather than
        // a null digest.
        assertThrows(IllegalArgumentException.class,
                () -> DigestLookup.toDigest(new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha3_256)));
    }
}
