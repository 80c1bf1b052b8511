/*
 * fromObject returns null or an Entry as given; any other encodable is wrapped unchanged, without
 * checking its structure.
 */
package codec.model;

import org.bouncycastle.asn1.ASN1Encodable;

/**
 * An ITS value that is handed on as it was parsed.
 */
public class Entry extends OpaqueValue {

    private Entry(ASN1Encodable value) {
        super(value);
    }

    public static Entry fromObject(Object obj) {
        return obj == null || obj instanceof Entry ? (Entry) obj : new Entry((ASN1Encodable) obj);
    }
}
