/*
 * Holds one parsed ASN.1 value unchanged; fromObject returns null or a Supplement as it is, and
 * wraps any other ASN1Encodable.
 */
package codec.model;

import org.bouncycastle.asn1.ASN1Encodable;

/**
 * An ITS value that is handed on as it was parsed.
 */
public class Supplement extends OpaqueValue {

    private Supplement(ASN1Encodable value) {
        super(value);
    }

    public static Supplement fromObject(Object obj) {
        return obj == null || obj instanceof Supplement ? (Supplement) obj : new Supplement((ASN1Encodable) obj);
    }
}
