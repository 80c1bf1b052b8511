package codec.model;

import org.bouncycastle.asn1.ASN1Encodable;

/**
 * An ITS value that is handed on as it was parsed.
 */
public class Filter extends OpaqueValue {

    private Filter(ASN1Encodable value) {
        super(value);
    }

    public static Filter fromObject(Object obj) {
        return obj == null || obj instanceof Filter ? (Filter) obj : new Filter((ASN1Encodable) obj);
    }
}
