/*
 * Nothing in the class assigns the private array, so current() returns null.
 */
package app.crypto.spec;

import org.bouncycastle.asn1.ASN1Object;

/** Run-time flag holder: {@link #current()} is null on the normal path. */
class RuntimeFlags {
  private static ASN1Object[] current;

  static ASN1Object[] current() {
    return current;
  }
}
