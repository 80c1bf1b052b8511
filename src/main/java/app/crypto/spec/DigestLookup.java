/*
 * Maps digest names to ASN.1 algorithm identifiers, and identifiers to BouncyCastle digests, for
 * SHA-1 and SHA-2. A static initializer fills a seven-slot names table by decoding two
 * length-prefixed segments. fromName compares names against slots 1, 3, 5, 2 and 6, and slots 0
 * and 4 prefix the error messages. Both lookups read RuntimeFlags.current() before matching.
 */
package app.crypto.spec;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.util.DigestFactory;

class DigestLookup {

  private static final String[] names;

  static {
    // Pre-filling keeps every slot non-null even where decoding writes nothing.
    String[] out = new String[7];
    java.util.Arrays.fill(out, "");
    int outIdx = 0;
    // The index returned by the first segment tells the second segment where to start writing.
    outIdx = decode("", (char) 0x1f, 75, out, outIdx);
    decode("", (char) 0x07, 9, out, outIdx);
    names = out;
  }

  // Decodes one segment of length-prefixed pieces into out, starting at outIdx;
  // the first piece's length is given as width, the later ones are read from src.
  private static int decode(String src, char width, int mask, String[] out, int outIdx) {
    int end = src.length();
    int pos = -1;

    // An empty source writes nothing and returns the index unchanged.
    if (end == 0) {
      return outIdx;
    }
    while (true) {
      // Because pos starts at -1, the first piece begins at 0; after that, this step skips the
      // length character just read. Example: width 3 over a 7-character source takes characters 0
      // to 2, reads length 3 from character 3, then takes 4 to 6 and stops with pos at 7.
      ++pos;
      String piece = src.substring(pos, pos + width);
      char[] work = piece.toCharArray();
      int bound = work.length;
      int j = 0;

      do {
        char raw = work[j];
        int key;

        // Each character is XORed with the mask combined with one of seven fixed keys, chosen by
        // the character's position modulo 7.
        switch (j % 7) {
          case 0:
            key = 90;
            break;
          case 1:
            key = 61;
            break;
          case 2:
            key = 17;
            break;
          case 3:
            key = 64;
            break;
          case 4:
            key = 22;
            break;
          case 5:
            key = 64;
            break;
          default:
            key = 35;
            break;
        }
        work[j] = (char) (raw ^ (mask ^ key));

        j++;
      } while (j < bound);

      String restored = new String(work);
      // Each restored piece takes the next slot in order.
      out[outIdx++] = restored.intern();
      if ((pos += width) < end) {
        width = src.charAt(pos);
        continue;
      }
      return outIdx;
    }
  }

  static AlgorithmIdentifier fromName(String name) {
    ASN1Object[] state = RuntimeFlags.current();
    boolean match = name.equals(names[1]);
    // With a non-null state only the first comparison is made and it selects the last entry.
    if (state == null) {
      // The SHA-1 identifier carries explicit NULL parameters; the SHA-2 identifiers carry none.
      if (match) return new AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1, DERNull.INSTANCE);
      match = name.equals(names[3]);
      if (match) return new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha224);
      match = name.equals(names[5]);
      if (match) return new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256);
      match = name.equals(names[2]);
      if (match) return new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha384);
      match = name.equals(names[6]);
    }
    if (match) return new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha512);
    // An unmatched name throws IllegalArgumentException with slot 0 as the message prefix.
    throw new IllegalArgumentException(names[0] + name);
  }

  static Digest toDigest(AlgorithmIdentifier algorithm) {
    ASN1Object[] state = RuntimeFlags.current();
    // Only the algorithm OID is compared, so SHA-1 identifiers with or without NULL parameters
    // both map to SHA-1.
    boolean match = algorithm.getAlgorithm().equals(OIWObjectIdentifiers.idSHA1);
    // With a non-null state only the first comparison is made and it selects the last entry.
    if (state == null) {
      if (match) return DigestFactory.createSHA1();
      match = algorithm.getAlgorithm().equals(NISTObjectIdentifiers.id_sha224);
      if (match) return DigestFactory.createSHA224();
      match = algorithm.getAlgorithm().equals(NISTObjectIdentifiers.id_sha256);
      if (match) return DigestFactory.createSHA256();
      match = algorithm.getAlgorithm().equals(NISTObjectIdentifiers.id_sha384);
      if (match) return DigestFactory.createSHA384();
      match = algorithm.getAlgorithm().equals(NISTObjectIdentifiers.id_sha512);
    }
    if (match) return DigestFactory.createSHA512();
    // Slot 4 prefixes the message for an identifier outside the five known ones.
    throw new IllegalArgumentException(names[4] + algorithm.getAlgorithm());
  }

}
