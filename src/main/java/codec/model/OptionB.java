package codec.model;

import org.bouncycastle.asn1.ASN1Encodable;

/**
 * An ITS value that is handed on as it was parsed.
 */
public class OptionB extends OpaqueValue {

    private OptionB(ASN1Encodable value) {
        super(value);
    }

    public static OptionB fromObject(Object obj) {
        return obj == null || obj instanceof OptionB ? (OptionB) obj : new OptionB((ASN1Encodable) obj);
    }
}
