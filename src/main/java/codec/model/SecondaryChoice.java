/*
 * Wraps one parsed ASN.1 value and re-encodes it as is; fromObject passes null and SecondaryChoice
 * objects through and casts other input to ASN1Encodable.
 */
package codec.model;

import org.bouncycastle.asn1.ASN1Encodable;

/**
 * An ITS value that is handed on as it was parsed.
 */
public class SecondaryChoice extends OpaqueValue {

    private SecondaryChoice(ASN1Encodable value) {
        super(value);
    }

    public static SecondaryChoice fromObject(Object obj) {
        return obj == null || obj instanceof SecondaryChoice ? (SecondaryChoice) obj : new SecondaryChoice((ASN1Encodable) obj);
    }
}
