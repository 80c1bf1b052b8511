/*
 * Keeps a parsed ASN.1 value as it is; fromObject passes null and Lookup instances through and
 * wraps any other ASN1Encodable.
 */
package codec.model;

import org.bouncycastle.asn1.ASN1Encodable;

/**
 * An ITS value that is handed on as it was parsed.
 */
public class Lookup extends OpaqueValue {

    private Lookup(ASN1Encodable value) {
        super(value);
    }

    public static Lookup fromObject(Object obj) {
        return obj == null || obj instanceof Lookup ? (Lookup) obj : new Lookup((ASN1Encodable) obj);
    }
}
