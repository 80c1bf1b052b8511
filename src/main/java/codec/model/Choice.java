/*
 * Keeps the parsed value unchanged: fromObject returns null or a Choice as given and wraps any
 * other encodable.
 */
package codec.model;

import org.bouncycastle.asn1.ASN1Encodable;

/**
 * An ITS value that is handed on as it was parsed.
 */
public class Choice extends OpaqueValue {

    private Choice(ASN1Encodable value) {
        super(value);
    }

    public static Choice fromObject(Object obj) {
        return obj == null || obj instanceof Choice ? (Choice) obj : new Choice((ASN1Encodable) obj);
    }
}
