/*
 * Holds a parsed ASN.1 value and re-encodes it as it came; fromObject wraps input that is not
 * already a Slot or null.
 */
package codec.model;

import org.bouncycastle.asn1.ASN1Encodable;

/**
 * An ITS value that is handed on as it was parsed.
 */
public class Slot extends OpaqueValue {

    private Slot(ASN1Encodable value) {
        super(value);
    }

    public static Slot fromObject(Object obj) {
        return obj == null || obj instanceof Slot ? (Slot) obj : new Slot((ASN1Encodable) obj);
    }
}
