/*
 * fromObject returns null and Direct instances unchanged and wraps any other encodable without
 * checking it.
 */
package codec.model;

import org.bouncycastle.asn1.ASN1Encodable;

/**
 * An ITS value that is handed on as it was parsed.
 */
public class Direct extends OpaqueValue {

    private Direct(ASN1Encodable value) {
        super(value);
    }

    public static Direct fromObject(Object obj) {
        return obj == null || obj instanceof Direct ? (Direct) obj : new Direct((ASN1Encodable) obj);
    }
}
