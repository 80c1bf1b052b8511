/*
 * Keeps a parsed ASN.1 value unchanged; fromObject returns null or a TypedValue as is, and wraps
 * any other ASN1Encodable.
 */
package codec.model;

import org.bouncycastle.asn1.ASN1Encodable;

/**
 * An ITS value that is handed on as it was parsed.
 */
public class TypedValue extends OpaqueValue {

    private TypedValue(ASN1Encodable value) {
        super(value);
    }

    public static TypedValue fromObject(Object obj) {
        return obj == null || obj instanceof TypedValue ? (TypedValue) obj : new TypedValue((ASN1Encodable) obj);
    }
}
