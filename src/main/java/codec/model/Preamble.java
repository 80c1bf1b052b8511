/*
 * Holds a CHOICE as a tag number and an inner value; fromObject rebuilds it from a tagged ASN.1
 * object, taking the tag number as the kind.
 */
package codec.model;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1TaggedObject;

/**
 * An ITS CHOICE built by {@link TagBuilder}.
 */
public class Preamble extends ChoiceValue {

    public Preamble(int kind, ASN1Encodable item) {
        super(kind, item);
    }

    public static Preamble fromObject(Object obj) {
        if (obj == null || obj instanceof Preamble) {
            return (Preamble) obj;
        }
        ASN1TaggedObject tagged = ASN1TaggedObject.getInstance(obj);
        return new Preamble(tagged.getTagNo(), tagged.getObject());
    }
}
