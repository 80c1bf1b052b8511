/*
 * fromObject hands back null or a Descriptor as given and wraps any other encodable as it is,
 * without looking inside.
 */
package codec.model;

import org.bouncycastle.asn1.ASN1Encodable;

/**
 * An ITS value that is handed on as it was parsed.
 */
public class Descriptor extends OpaqueValue {

    private Descriptor(ASN1Encodable value) {
        super(value);
    }

    public static Descriptor fromObject(Object obj) {
        return obj == null || obj instanceof Descriptor ? (Descriptor) obj : new Descriptor((ASN1Encodable) obj);
    }
}
