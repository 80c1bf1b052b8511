/*
 * Wraps a parsed ASN.1 value unchanged; fromObject returns null or an existing LockRequest as is
 * and casts anything else to ASN1Encodable.
 */
package codec.model;

import org.bouncycastle.asn1.ASN1Encodable;

/**
 * An ITS value that is handed on as it was parsed.
 */
public class LockRequest extends OpaqueValue {

    private LockRequest(ASN1Encodable value) {
        super(value);
    }

    public static LockRequest fromObject(Object obj) {
        return obj == null || obj instanceof LockRequest ? (LockRequest) obj : new LockRequest((ASN1Encodable) obj);
    }
}
