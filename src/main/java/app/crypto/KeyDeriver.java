/*
 * Derives key material by hashing the secret with a big-endian block counter, one block after
 * another.
 */
package app.crypto;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;

/**
 * Stretches a secret into key material: the digest of the secret and a 4-byte block
 * counter (1, 2, ...), block after block, until the length asked for is reached.
 */
public class KeyDeriver {
	private final MessageDigest digest;

	public KeyDeriver(MessageDigest digest) {
		this.digest = digest;
	}

	public byte[] derive(byte[] data, int length) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Whole digests are appended and never cut. For example, SHA-256 with length 40 runs
		// counters 1 and 2 and returns 64 bytes; a length of 0 or less returns an empty array.
		for (int counter = 1; out.size() < length; counter++) {
			digest.reset();
			digest.update(data);
			digest.update(new byte[] { (byte) (counter >>> 24), (byte) (counter >>> 16), (byte) (counter >>> 8), (byte) counter });
			out.writeBytes(digest.digest());
		}
		return out.toByteArray();
	}
}
