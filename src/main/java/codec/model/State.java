/*
 * Keeps a parsed value for re-encoding as is; fromObject passes null or State through and casts
 * other input to ASN1Encodable.
 */
package codec.model;

import org.bouncycastle.asn1.ASN1Encodable;

/**
 * An ITS value that is handed on as it was parsed.
 */
public class State extends OpaqueValue {

    private State(ASN1Encodable value) {
        super(value);
    }

    public static State fromObject(Object obj) {
        return obj == null || obj instanceof State ? (State) obj : new State((ASN1Encodable) obj);
    }
}
