package codec.model;

import org.bouncycastle.asn1.ASN1Encodable;

/**
 * An ITS value that is handed on as it was parsed.
 */
public class TagOneItem extends OpaqueValue {

    private TagOneItem(ASN1Encodable value) {
        super(value);
    }

    public static TagOneItem fromObject(Object obj) {
        return obj == null || obj instanceof TagOneItem ? (TagOneItem) obj : new TagOneItem((ASN1Encodable) obj);
    }
}
