package codec.model;

import org.bouncycastle.asn1.ASN1Encodable;

/**
 * An ITS value that is handed on as it was parsed.
 */
public class Defaults extends OpaqueValue {

    private Defaults(ASN1Encodable value) {
        super(value);
    }

    public static Defaults fromObject(Object obj) {
        return obj == null || obj instanceof Defaults ? (Defaults) obj : new Defaults((ASN1Encodable) obj);
    }
}
