/*
 * fromObject returns null or a First as given and wraps any other encodable unchanged, without
 * inspecting it.
 */
package codec.model;

import org.bouncycastle.asn1.ASN1Encodable;

/**
 * An ITS value that is handed on as it was parsed.
 */
public class First extends OpaqueValue {

    private First(ASN1Encodable value) {
        super(value);
    }

    public static First fromObject(Object obj) {
        return obj == null || obj instanceof First ? (First) obj : new First((ASN1Encodable) obj);
    }
}
