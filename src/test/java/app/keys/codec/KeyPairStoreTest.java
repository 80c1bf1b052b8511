/*
 * Checks that KeyPairStore keeps its algorithm identifier and the transcript of a
 * JournalingSecureRandom, both across saving to and loading from a file and across Java
 * serialization. It also checks that KeyCopyTransformer copies a digest partway through its
 * computation.
 */
package app.keys.codec;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Path;
import java.security.SecureRandom;

import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.util.JournalingSecureRandom;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KeyPairStoreTest {
    /**
     * Draws 24 bytes, the same amount on every call, so a replay can be compared byte for byte.
     */
    private static byte[] next(SecureRandom random) {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return bytes;
    }

    @Test
    void restoredStoreReplaysTheRandomTranscript(@TempDir Path dir) throws Exception {
        JournalingSecureRandom random = new JournalingSecureRandom(new SecureRandom());
        // These bytes are drawn before the store is made, so they are already in the journal the
        // store keeps.
        byte[] first = next(random);
        KeyPairStore store = new KeyPairStore(new AlgorithmIdentifier(NISTObjectIdentifiers.id_aes128_GCM), random);
        File file = dir.resolve("state.bin").toFile();
        store.saveToFile(file);

        // A fresh random is passed on load, yet the first bytes drawn must still equal first, so
        // they have to come from the saved transcript.
        KeyPairStore restored = KeyPairStore.loadFromFile(file, new SecureRandom());
        assertEquals(NISTObjectIdentifiers.id_aes128_GCM, restored.getAlgorithmIdentifier().getAlgorithm());
        assertArrayEquals(first, next(restored.getJournalingRandom()));
    }

    @Test
    void serializedStoreKeepsItsEncoding() throws Exception {
        JournalingSecureRandom random = new JournalingSecureRandom(new SecureRandom());
        next(random);
        KeyPairStore store = new KeyPairStore(new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256), random);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(store);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            // Comparing encodings after the round trip checks that serialization keeps everything
            // that encode writes.
            assertArrayEquals(store.encode(), ((KeyPairStore) in.readObject()).encode());
        }
    }

    @Test
    void clonedDigestGoesOnIndependently() {
        SHA256Digest digest = new SHA256Digest();
        digest.update((byte) 7);
        // The copy is taken after one byte has been fed in, so both digests must carry that state.
        Digest copy = new KeyCopyTransformer().transform(digest);
        digest.update((byte) 8);
        copy.update((byte) 8);
        byte[] original = new byte[32];
        byte[] cloned = new byte[32];
        digest.doFinal(original, 0);
        copy.doFinal(cloned, 0);
        assertNotSame(digest, copy);
        // Both finish over the bytes 7 and then 8 with the same hash, while being distinct objects
        // that were advanced separately.
        assertArrayEquals(original, cloned);
    }
}
