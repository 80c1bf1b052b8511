/*
 * Passes its alternative number and value to ChoiceValue, which writes them as a tagged object.
 */
package codec.model;

import org.bouncycastle.asn1.ASN1Encodable;

/**
 * An ITS CHOICE built by {@link FrameBuilder}.
 */
public class Frame extends ChoiceValue {

    public Frame(int kind, ASN1Encodable payload) {
        super(kind, payload);
    }
}
