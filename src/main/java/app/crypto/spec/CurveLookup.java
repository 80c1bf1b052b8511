package app.crypto.spec;

import app.crypto.asn1.Asn1Output;
import app.crypto.asn1.Defaults;
import app.crypto.asn1.Environment;
import app.crypto.asn1.alg.AlgId;
import app.crypto.asn1.oids.Oids;
import app.crypto.asn1.types.TypeDescriptor;
import app.security.permission.Key2;
import app.crypto.keys.specs.KeySpecs;

class CurveLookup {

  private static final String[] names;

  static {
    String[] out = new String[7];
    int outIdx = 0;
    outIdx = decode("", (char) 0x1f, 75, out, outIdx);
    decode("", (char) 0x07, 9, out, outIdx);
    names = out;
  }

  // Decodes one segment of length-prefixed pieces into out, starting at outIdx;
  // the first piece's length is given as width, the later ones are read from src.
  private static int decode(String src, char width, int mask, String[] out, int outIdx) {
    int end = src.length();
    int pos = -1;

    while (true) {
      ++pos;
      String piece = src.substring(pos, pos + width);
      char[] work = piece.toCharArray();
      int bound = work.length;
      int j = 0;

      do {
        char raw = work[j];
        int key;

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
      out[outIdx++] = restored.intern();
      if ((pos += width) < end) {
        width = src.charAt(pos);
        continue;
      }
      return outIdx;
    }
  }

  static AlgId fromName(String name) {
    Environment[] state = RuntimeFlags.current();
    boolean match = name.equals(names[1]);
    // With a non-null state only the first comparison is made and it selects the last entry.
    if (state == null) {
      if (match) return new AlgId(Oids.CURVE, Defaults.NULL_PARAMS);
      match = name.equals(names[3]);
      if (match) return new AlgId(TypeDescriptor.TYPE_F);
      match = name.equals(names[5]);
      if (match) return new AlgId(TypeDescriptor.TYPE_C);
      match = name.equals(names[2]);
      if (match) return new AlgId(TypeDescriptor.TYPE_D);
      match = name.equals(names[6]);
    }
    if (match) return new AlgId(TypeDescriptor.TYPE_E);
    throw new IllegalArgumentException(names[0] + name);
  }

  static Key2 toSpec(AlgId oid) {
    Environment[] state = RuntimeFlags.current();
    boolean match = oid.getOid().matches((Asn1Output) Oids.CURVE);
    // With a non-null state only the first comparison is made and it selects the last entry.
    if (state == null) {
      if (match) return KeySpecs.spec1();
      match = oid.getOid().matches((Asn1Output) TypeDescriptor.TYPE_F);
      if (match) return KeySpecs.spec2();
      match = oid.getOid().matches((Asn1Output) TypeDescriptor.TYPE_C);
      if (match) return KeySpecs.spec3();
      match = oid.getOid().matches((Asn1Output) TypeDescriptor.TYPE_D);
      if (match) return KeySpecs.spec4();
      match = oid.getOid().matches((Asn1Output) TypeDescriptor.TYPE_E);
    }
    if (match) return KeySpecs.spec5();
    throw new IllegalArgumentException(names[4] + oid.getOid());
  }

}
