/*
 * fromObject passes null and Context instances through and wraps any other encodable without
 * checking its structure.
 */
package codec.model;

import org.bouncycastle.asn1.ASN1Encodable;

/**
 * An ITS value that is handed on as it was parsed.
 */
public class Context extends OpaqueValue {

    private Context(ASN1Encodable value) {
        super(value);
    }

    public static Context fromObject(Object obj) {
        return obj == null || obj instanceof Context ? (Context) obj : new Context((ASN1Encodable) obj);
    }
}
