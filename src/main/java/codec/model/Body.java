/*
 * Passes the alternative number and its value to ChoiceValue, which encodes them as one tagged
 * object.
 */
package codec.model;

import org.bouncycastle.asn1.ASN1Encodable;

/**
 * An ITS CHOICE built by {@link OptionBuilder}.
 */
public class Body extends ChoiceValue {

    public Body(int kind, ASN1Encodable payload) {
        super(kind, payload);
    }
}
