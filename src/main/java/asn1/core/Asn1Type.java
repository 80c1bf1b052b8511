/*
 * The constants are compared by identity in Asn1Builder.build to choose enumeration numbering and
 * the extension-marker handling.
 */
package asn1.core;

/**
 * The kinds of element an OER definition describes.
 */
public enum Asn1Type {
  SEQUENCE, SEQUENCE_OF, CHOICE, ENUMERATED, INTEGER, OCTET_STRING, UTF_STRING, BIT_STRING, NULL,
  OPEN_TYPE, EMPTY, BOOLEAN
}
