/*
 * fromObject wraps any non-null encodable unchanged and returns null or an existing instance as
 * given; an argument that is not encodable fails the cast.
 */
package codec.model;

import org.bouncycastle.asn1.ASN1Encodable;

/**
 * An ITS value that is handed on as it was parsed.
 */
public class BaseLockHandler extends OpaqueValue {

    private BaseLockHandler(ASN1Encodable value) {
        super(value);
    }

    public static BaseLockHandler fromObject(Object obj) {
        return obj == null || obj instanceof BaseLockHandler ? (BaseLockHandler) obj : new BaseLockHandler((ASN1Encodable) obj);
    }
}
