package codec.model;

import org.bouncycastle.asn1.ASN1Encodable;

/**
 * An ITS value that is handed on as it was parsed.
 */
public class WrapperQ extends OpaqueValue {

    private WrapperQ(ASN1Encodable value) {
        super(value);
    }

    public static WrapperQ fromObject(Object obj) {
        return obj == null || obj instanceof WrapperQ ? (WrapperQ) obj : new WrapperQ((ASN1Encodable) obj);
    }
}
