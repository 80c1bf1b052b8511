package codec.model;

import org.bouncycastle.asn1.ASN1Encodable;

/**
 * An ITS value that is handed on as it was parsed.
 */
public class TagZeroItem extends OpaqueValue {

    private TagZeroItem(ASN1Encodable value) {
        super(value);
    }

    public static TagZeroItem fromObject(Object obj) {
        return obj == null || obj instanceof TagZeroItem ? (TagZeroItem) obj : new TagZeroItem((ASN1Encodable) obj);
    }
}
