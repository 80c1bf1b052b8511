/*
 * Keeps a parsed ASN.1 value unchanged; fromObject returns null or a Second as is and wraps any
 * other ASN1Encodable.
 */
package codec.model;

import org.bouncycastle.asn1.ASN1Encodable;

/**
 * An ITS value that is handed on as it was parsed.
 */
public class Second extends OpaqueValue {

    private Second(ASN1Encodable value) {
        super(value);
    }

    public static Second fromObject(Object obj) {
        return obj == null || obj instanceof Second ? (Second) obj : new Second((ASN1Encodable) obj);
    }
}
