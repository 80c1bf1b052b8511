package codec.model;

import org.bouncycastle.asn1.ASN1Encodable;

/**
 * An ITS value that is handed on as it was parsed.
 */
public class Encoded extends OpaqueValue {

    private Encoded(ASN1Encodable value) {
        super(value);
    }

    public static Encoded fromObject(Object obj) {
        return obj == null || obj instanceof Encoded ? (Encoded) obj : new Encoded((ASN1Encodable) obj);
    }
}
