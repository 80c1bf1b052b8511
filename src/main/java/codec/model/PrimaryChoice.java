/*
 * Wraps one parsed ASN.1 value and encodes it unchanged; fromObject keeps null and PrimaryChoice
 * objects, and wraps other ASN1Encodable input.
 */
package codec.model;

import org.bouncycastle.asn1.ASN1Encodable;

/**
 * An ITS value that is handed on as it was parsed.
 */
public class PrimaryChoice extends OpaqueValue {

    private PrimaryChoice(ASN1Encodable value) {
        super(value);
    }

    public static PrimaryChoice fromObject(Object obj) {
        return obj == null || obj instanceof PrimaryChoice ? (PrimaryChoice) obj : new PrimaryChoice((ASN1Encodable) obj);
    }
}
