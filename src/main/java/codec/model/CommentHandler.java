/*
 * A separate subclass, so its type tells this CHOICE apart from other ChoiceValue types; the
 * encoding is ChoiceValue's.
 */
package codec.model;

import org.bouncycastle.asn1.ASN1Encodable;

/**
 * An ITS CHOICE built by {@link CounterBuilder}.
 */
public class CommentHandler extends ChoiceValue {

    public CommentHandler(int kind, ASN1Encodable payload) {
        super(kind, payload);
    }
}
