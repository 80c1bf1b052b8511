/*
 * Static factories that each start a new Asn1Builder with one Asn1Type and at most two chained
 * settings, so schemas can be written as nested calls such as sequenceOf(integerRangeOf(0, 7),
 * nullValue()). The class also holds a process-wide test-mode flag that BitWriter reads on every
 * write to choose between its two paths. A static initializer decodes a string table once at class
 * load, and its entries supply the extension marker name and the BigInteger values behind
 * getConstants and getConstantPairs.
 */
package asn1.core;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;

public class Asn1Constants {
  
  public static Asn1Builder integer() {
    return new Asn1Builder(Asn1Type.INTEGER);
  }
  
  public static Asn1Builder integerOf(long value) {
    return new Asn1Builder(Asn1Type.INTEGER)
      .withValue(new ASN1Integer(value));
  }
  
  public static Asn1Builder bitString(long value) {
    return new Asn1Builder(Asn1Type.BIT_STRING)
      .fixedSize(value);
  }

  public static Asn1Builder integerRange(BigInteger from, BigInteger to) {
    return new Asn1Builder(Asn1Type.INTEGER).range(from, to);
  }

  /**
   * Widens both long bounds to BigInteger, so this builds the same range as
   * integerRange(BigInteger.valueOf(from), BigInteger.valueOf(to)).
   */
  public static Asn1Builder integerRangeOf(long from, long to) {
    return new Asn1Builder(Asn1Type.INTEGER)
      .range(BigInteger.valueOf(from), BigInteger.valueOf(to));
  }
  
  public static Asn1Builder integerRangeWith(long min, long max, ASN1Encodable value) {
    return new Asn1Builder(Asn1Type.INTEGER).rangeWith(min, max, value);
  }
  
  public static Asn1Builder nullValue() {
    return new Asn1Builder(Asn1Type.NULL);
  }
  
  public static Asn1Builder sequence() {
    return new Asn1Builder(Asn1Type.SEQUENCE);
  }
  
  /**
   * Starts from sequence(), so the result has type SEQUENCE, whereas sequenceOfItems gives
   * SEQUENCE_OF.
   */
  public static Asn1Builder sequenceOf(Object... objects) {
    return sequence().withComponents(objects);
  }
  
  /**
   * Enumeration items use the EMPTY type and carry a name, and enumItemWithValue also attaches its
   * BigInteger number before naming.
   */
  public static Asn1Builder enumItem(String name) {
    return new Asn1Builder(Asn1Type.EMPTY).named(name);
  }
  
  public static Asn1Builder enumItemWithValue(String name, BigInteger constant) {
    return new Asn1Builder(Asn1Type.EMPTY).withNumber(constant).named(name);
  }
  
  public static Asn1Builder enumerated(Object... objects) {
    return new Asn1Builder(Asn1Type.ENUMERATED).withComponents(objects);
  }
  
  public static Asn1Builder choice(Object... objects) {
    return new Asn1Builder(Asn1Type.CHOICE).withComponents(objects);
  }
  
  /**
   * The only factory here that gives the builder a null type.
   */
  public static Asn1Builder untagged() {
    return new Asn1Builder(null);
  }
  public static Asn1Builder sequenceOfItems(Object... objects) {
    return new Asn1Builder(Asn1Type.SEQUENCE_OF).withComponents(objects);
  }
  
  public static Asn1Builder octetString() {
    return new Asn1Builder(Asn1Type.OCTET_STRING).unbounded();
  }
  
  public static Asn1Builder octetStringOfLength(int length) {
    return new Asn1Builder(Asn1Type.OCTET_STRING).fixedLength(length);
  }
  
  public static Asn1Builder octetStringRange(int minLength, int maxLength) {
    return new Asn1Builder(Asn1Type.OCTET_STRING)
      .range(BigInteger.valueOf(minLength), BigInteger.valueOf(maxLength));
  }
  
  public static Asn1Builder utf8String() {
    return new Asn1Builder(Asn1Type.UTF_STRING);
  }
  
  public static Asn1Builder utf8StringOfLength(int length) {
    return new Asn1Builder(Asn1Type.UTF_STRING).length(length);
  }
  
  public static Asn1Builder utf8StringRange(int minLength, int maxLength) {
    return new Asn1Builder(Asn1Type.UTF_STRING)
      .range(BigInteger.valueOf(minLength), BigInteger.valueOf(maxLength));
  }
  
  public static Asn1Builder emptyOctetString() {
    return octetString();
  }
  
  /**
   * Arrays.asList is a fixed-size view over the varargs array, not a growable list.
   */
  public static List<Object> list(Object... objects) {
    return new ListWrapper(Arrays.asList(objects));
  }

  /**
   * Builds the extension marker item.
   */
  public static Asn1Builder extension() {
    return new Asn1Builder(Asn1Type.OPEN_TYPE).named(names[7]);
  }
  
  /**
   * Static and shared by every caller and by BitWriter. It is written without synchronization, and
   * its default of false keeps isLive true.
   */
  private static boolean testMode = false;
  
  /**
   * Returns the field itself, not a copy, so any write into it is seen by every other caller.
   */
  static BigInteger[] getConstants() {
    return constants;
  }

  static BigInteger[][] getConstantPairs() {
    return constantPairs;
  }

  public static void setTestMode(boolean testMode) {
    Asn1Constants.testMode = testMode;
  }

  public static boolean isTestMode() {
    return testMode;
  }
  
  public static boolean isLive() {
    return ! isTestMode();
  }
  
  /**
   * Built from the names entries at indices 1, 9, 2 and 6, in that order. constantPairs pairs
   * entries (3,8), (11,5), (4,10) and (0,12).
   */
  private static final BigInteger[] constants;
  
  private static final BigInteger[][] constantPairs;
  
  private static final String[] names;
  
  static {
    // Decodes the string table in two passes, each XOR-ing chunks with its own key
    String[] decoded = new String[13];
    // Pre-filling means any slot that the passes do not reach holds a string instead of null.
    Arrays.fill(decoded, "");
    int count = 0;
    int[] mix = {119, 5, 112, 110, 5, 16, 58};
    String encoded = "";
    int encodedLength = encoded.length();
    int chunkLength = 20;
    // Starting at -1 lets pos++ land on 0 for the first chunk, and on later turns it steps over
    // the length character that precedes each following chunk.
    int pos = -1;
    while (encodedLength > 0) {
      pos++;
      char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
      int j = 0;
      do {
        chars[j] = (char) (chars[j] ^ (118 ^ mix[j % 7]));
        j++;
      } while (j < chars.length);
      decoded[count++] = new String(chars).intern();
      // After a chunk, pos points at the character that gives the next chunk's length. Reaching
      // the end stops the pass.
      if ((pos += chunkLength) >= encodedLength) {
        break;
      }
      chunkLength = encoded.charAt(pos);
    }
    // The second pass appends after the first because count is not reset. It uses its own key base
    // and an initial chunk length of 6.
    encoded = "";
    encodedLength = encoded.length();
    chunkLength = 6;
    pos = -1;
    while (encodedLength > 0) {
      pos++;
      char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
      int j = 0;
      do {
        chars[j] = (char) (chars[j] ^ (85 ^ mix[j % 7]));
        j++;
      } while (j < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((pos += chunkLength) >= encodedLength) {
        break;
      }
      chunkLength = encoded.charAt(pos);
    }
    names = decoded;
    // BigInteger(String) throws NumberFormatException for non-decimal text, which would fail class
    // initialization.
    constants = new BigInteger[]{
      new BigInteger(names[1]),
      new BigInteger(names[9]),
      new BigInteger(names[2]),
      new BigInteger(names[6])
    };
    constantPairs = new BigInteger[][]{
      { new BigInteger(names[3]), new BigInteger(names[8]) },
      { new BigInteger(names[11]), new BigInteger(names[5]) },
      { new BigInteger(names[4]), new BigInteger(names[10]) },
      { new BigInteger(names[0]), new BigInteger(names[12]) }
    };
  }
}
