/*
 * Base for value types that keep one ASN.1 value and encode it by asking that value for its
 * primitive form, so the output is whatever was parsed.
 */
package codec.model;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Primitive;

/**
 * An ITS value whose inner structure this code does not read: it keeps the ASN.1 value it was
 * made from and encodes it as it is.
 */
abstract class OpaqueValue extends m.a.a.Asn1Base {
    private final ASN1Encodable value;

    OpaqueValue(ASN1Encodable value) {
        this.value = value;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        return value.toASN1Primitive();
    }
}
