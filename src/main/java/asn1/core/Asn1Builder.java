/*
 * Describes one OER element through chained setters that each return this, and turns the
 * description into an ElementDefinition tree with build. Children are builders too, so nested
 * types are built depth-first, and each build call returns fresh definitions. All the range
 * helpers set the same lower and upper bounds, so the last one called wins.
 */
package asn1.core;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1Encodable;

/**
 * Builds the definition of one OER element; {@link #build()} gives the definition that
 * {@link DerWriter} encodes by.
 */
public class Asn1Builder {

  private final Asn1Type type;
  private final List<Asn1Builder> children = new ArrayList<>();
  /**
   * True by default; only withComponents clears it, for entries of a ListWrapper.
   */
  private boolean required = true;
  private ASN1Encodable defaultValue;
  private BigInteger number;
  private BigInteger lower;
  private BigInteger upper;
  private String name;

  public Asn1Builder(Asn1Type type) {
    this.type = type;
  }

  public Asn1Builder withValue(ASN1Encodable value) {
    this.defaultValue = value;
    return this;
  }

  public Asn1Builder fixedSize(long size) {
    // A fixed size is a range with equal bounds: fixedSize(32) gives 32..32, which isFixedLength
    // reports as true.
    return range(BigInteger.valueOf(size), BigInteger.valueOf(size));
  }

  public Asn1Builder range(BigInteger from, BigInteger to) {
    this.lower = from;
    this.upper = to;
    return this;
  }

  public Asn1Builder rangeWith(long min, long max, ASN1Encodable value) {
    return range(BigInteger.valueOf(min), BigInteger.valueOf(max)).withValue(value);
  }

  /**
   * Adds the components: builders are required, the entries of a {@link ListWrapper} optional,
   * and the entries of any other list added one by one.
   */
  public Asn1Builder withComponents(Object... objects) {
    for (Object object : objects) {
      if (object instanceof List) {
        for (Object item : (List<?>) object) {
          Asn1Builder child = (Asn1Builder) item;
          // The flag lives on the child builder, so a builder added through several lists keeps
          // the flag of the last one.
          child.required = !(object instanceof ListWrapper);
          children.add(child);
        }
      } else {
        // Anything other than a builder fails here with ClassCastException; list items are cast
        // the same way.
        children.add((Asn1Builder) object);
      }
    }
    return this;
  }

  public Asn1Builder named(String name) {
    this.name = name;
    return this;
  }

  public Asn1Builder withNumber(BigInteger number) {
    this.number = number;
    return this;
  }

  public Asn1Builder unbounded() {
    // Null bounds mean no constraint; getFixedSize then returns 0.
    return range(null, null);
  }

  public Asn1Builder fixedLength(int length) {
    return fixedSize(length);
  }

  public Asn1Builder length(int length) {
    return fixedSize(length);
  }

  public ElementDefinition build() {
    ElementDefinition definition = new ElementDefinition(type, name, lower, upper);
    definition.required = required;
    definition.defaultValue = defaultValue;
    definition.value = number;
    // Example: for unnumbered items A and C and item B numbered 5, A gets 0, B keeps 5 and C gets
    // 2, because the index counts every child.
    for (int i = 0; i < children.size(); i++) {
      ElementDefinition child = children.get(i).build();
      // an enumeration item without a number takes its position
      if (type == Asn1Type.ENUMERATED && child.value == null) {
        child.value = BigInteger.valueOf(i);
      }
      // a SEQUENCE's extension marker is no component: it only makes the SEQUENCE extensible
      if (type == Asn1Type.SEQUENCE && child.type == Asn1Type.OPEN_TYPE) {
        definition.extensible = true;
        continue;
      }
      // Children keep their order; an OPEN_TYPE under any type other than SEQUENCE stays an
      // ordinary child.
      definition.children.add(child);
    }
    return definition;
  }
}
