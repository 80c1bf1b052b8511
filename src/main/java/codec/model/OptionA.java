package codec.model;

import org.bouncycastle.asn1.ASN1Encodable;

/**
 * An ITS value that is handed on as it was parsed.
 */
public class OptionA extends OpaqueValue {

    private OptionA(ASN1Encodable value) {
        super(value);
    }

    public static OptionA fromObject(Object obj) {
        return obj == null || obj instanceof OptionA ? (OptionA) obj : new OptionA((ASN1Encodable) obj);
    }
}
