/*
 * A CHOICE kept as a kind number and a payload, passed to ChoiceValue.
 */
package codec.model;

import org.bouncycastle.asn1.ASN1Encodable;

/**
 * An ITS CHOICE built by {@link EncodedBuilder}.
 */
public class Trailer extends ChoiceValue {

    public Trailer(int kind, ASN1Encodable payload) {
        super(kind, payload);
    }
}
