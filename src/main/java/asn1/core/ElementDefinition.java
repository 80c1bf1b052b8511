/*
 * Holds one node of an OER definition tree: its kind, name, bounds, optional flag, default and
 * number, plus its ordered child definitions. Asn1Builder.build fills the package-private mutable
 * fields right after construction, while the name and bounds stay final. The query methods derive
 * encoding choices from the bounds, such as an integer's byte width.
 */
package asn1.core;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1Encodable;

/**
 * The definition of one OER element, made by {@link Asn1Builder#build()}.
 */
public class ElementDefinition {

  final Asn1Type type;
  final List<ElementDefinition> children = new ArrayList<>();
  boolean extensible;
  boolean required;
  ASN1Encodable defaultValue;
  BigInteger value;
  private final String name;
  private final BigInteger lower;
  private final BigInteger upper;

  ElementDefinition(Asn1Type type, String name, BigInteger lower, BigInteger upper) {
    this.type = type;
    this.name = name;
    this.lower = lower;
    this.upper = upper;
  }

  /**
   * Whether an extension addition is present in a value of this definition: never, as
   * {@link Asn1Builder#build()} keeps a SEQUENCE's extension marker out of its components.
   */
  boolean hasExtensions() {
    return false;
  }

  ASN1Encodable getDefaultValue() {
    return defaultValue;
  }

  ElementDefinition getElementSettings() {
    // Returns the first child; a definition without children throws IndexOutOfBoundsException.
    return children.get(0);
  }

  String logLine(String suffix) {
    // Name "id" with suffix ": 5" gives "id: 5"; without a name, only the suffix is returned.
    return name == null ? suffix : name + suffix;
  }

  String getName() {
    return name;
  }

  /**
   * The byte width of a bounded integer: positive when unsigned, negative when signed,
   * 0 when the range needs a length prefix.
   */
  int getFixedSize() {
    if (lower == null || upper == null) {
      return 0;
    }
    if (isUnsigned()) {
      // The index of the matching table entry sets the width 1 << i, so a match at index 0, 1, 2
      // or 3 gives 1, 2, 4 or 8 bytes.
      BigInteger[] maxima = Asn1Constants.getConstants();
      for (int i = 0; i < maxima.length; i++) {
        // The first table entry not below upper wins, so table order decides which width is
        // picked.
        if (upper.compareTo(maxima[i]) <= 0) {
          return 1 << i;
        }
      }
    } else {
      BigInteger[][] ranges = Asn1Constants.getConstantPairs();
      for (int i = 0; i < ranges.length; i++) {
        // Both bounds must lie inside the pair, and the width is negated to mark a signed integer:
        // a match at index 1 gives -2.
        if (lower.compareTo(ranges[i][0]) >= 0 && upper.compareTo(ranges[i][1]) <= 0) {
          return -(1 << i);
        }
      }
    }
    // Reached when no table entry fits, which gives the same answer as an unbounded range.
    return 0;
  }

  boolean isUnsigned() {
    // Only the lower bound decides: a range starting at 0 is unsigned even when upper is null.
    return lower != null && lower.signum() >= 0;
  }

  boolean isFixedLength() {
    // Both bounds must be set and equal in value; a set lower bound with a null upper bound gives
    // false.
    return lower != null && lower.equals(upper);
  }
}
