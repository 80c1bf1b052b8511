/*
 * Callers of fromObject must handle the declared IOException, though in the body only the cast
 * fails, for a non-encodable argument.
 */
package codec.model;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Encodable;

/**
 * An ITS value that is handed on as it was parsed.
 */
public class Envelope extends OpaqueValue {

    private Envelope(ASN1Encodable value) {
        super(value);
    }

    public static Envelope fromObject(Object obj) throws IOException {
        return obj == null || obj instanceof Envelope ? (Envelope) obj : new Envelope((ASN1Encodable) obj);
    }
}
