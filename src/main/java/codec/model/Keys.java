package codec.model;

import org.bouncycastle.asn1.ASN1Encodable;

/**
 * An ITS value that is handed on as it was parsed.
 */
public class Keys extends OpaqueValue {

    private Keys(ASN1Encodable value) {
        super(value);
    }

    public static Keys fromObject(Object obj) {
        return obj == null || obj instanceof Keys ? (Keys) obj : new Keys((ASN1Encodable) obj);
    }
}
