/*
 * Wraps an optional ASN1Encodable so that present and absent values can be handled alike. wrap
 * turns any object into an instance, giving the shared ABSENT for anything that is not an
 * ASN1Encodable, and castTo or unwrap read it back as a requested type. The private constructor is
 * reached only through ABSENT and wrap, so present is true exactly when value is non-null.
 */
package asn1.core;

import java.security.AccessController;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Primitive;

import m.a.a.Asn1Base;

public class Asn1Value extends Asn1Base {
  
  public static final Asn1Value ABSENT = new Asn1Value(false, null);
  
  private final boolean present;
  private final ASN1Encodable value;
  
  private Asn1Value(boolean present, ASN1Encodable value) {
    this.present = present;
    this.value = value;
  }
  
  @SuppressWarnings("unchecked")
  public static <T> T unwrap(Class<T> cls, Object obj) {
    Asn1Value asnObject = Asn1Value.wrap(obj);
    return (T) ((asnObject.isPresent()) ? asnObject.castTo(cls) : null);
  }
  
  /**
   * An existing Asn1Value is returned as is rather than nested. null fails both instanceof checks
   * and maps to ABSENT.
   */
  public static Asn1Value wrap(Object obj) {
    return obj instanceof Asn1Value
      ? (Asn1Value) obj
      : obj instanceof ASN1Encodable 
      ? new Asn1Value(true, (ASN1Encodable) obj)
      : ABSENT;
  }
  
  @SuppressWarnings("unchecked")
  public <T> T castTo(Class<T> cls) {
    // If value is not already a cls, conversion runs PrivilegedValueAction under
    // AccessController.doPrivileged. Because the cast is unchecked, a wrong result type surfaces
    // as ClassCastException at the caller.
    return 
      !isPresent() ? null  :
      cls.isInstance(value) ? cls.cast(value) :
      (T) AccessController.doPrivileged(new PrivilegedValueAction(this, cls));
  }
  
  public ASN1Encodable getDelegate() {
    // An absent value yields ABSENT itself, never null.
    return isPresent() ? value : ABSENT;
  }
  
  @Override
  public ASN1Primitive toASN1Primitive() {
    if (!isPresent()) {
      throw new RuntimeException(strings[2]);
    }
    return getDelegate().toASN1Primitive();
  }
  
  public boolean isPresent() {
    return present;
  }
  
  @Override
  public String toString() {
    return (present) ? strings[1] + value + "" : strings[0];
  }
  
  @Override
  public boolean equals(Object obj) {
    if (this == obj) { return true; }
    if (obj == null || (this.getClass() != obj.getClass())) {
      return false;
    }
    // Asn1Base equality is checked first, and hashCode folds in super.hashCode the same way, so
    // equal objects keep equal hashes.
    if (!super.equals(obj)) {
      return false;
    }
    Asn1Value that = (Asn1Value) obj;
    if (this.present != that.present) {
      return false;
    }
    return ((this.value != null) ? 
      this.value.equals(that.value) : that.value == null);
  }
  
  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (present ? 1 : 0);
    result = 31 * result + (value != null ? value.hashCode() : 0);
    return result;
  }
  
  static ASN1Encodable extractValue(Asn1Value v) {
    // Reads the field without the presence check, so ABSENT gives null here, while getDelegate
    // returns ABSENT.
    return v.value;
  }
  
  private static final String[] strings;
  
  static {
    // Decodes the string table: chunks XOR-ed with a key and a position-dependent value
    String[] decoded = new String[3];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    int[] mix = {19, 21, 80, 106, 68, 2, 80};
    String encoded = "";
    int encodedLength = encoded.length();
    int chunkLength = 6;
    int pos = -1;
    while (encodedLength > 0) {
      pos++;
      char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
      int j = 0;
      do {
        chars[j] = (char) (chars[j] ^ (47 ^ mix[j % 7]));
        j++;
      } while (j < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((pos += chunkLength) >= encodedLength) {
        break;
      }
      chunkLength = encoded.charAt(pos);
    }
    strings = decoded;
  }
}
