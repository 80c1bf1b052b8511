/*
 * A CHOICE made of a kind number and a payload, passed to ChoiceValue.
 */
package codec.model;

import org.bouncycastle.asn1.ASN1Encodable;

/**
 * An ITS CHOICE built by {@link ResponseBuilder}.
 */
public class Response extends ChoiceValue {

    public Response(int kind, ASN1Encodable payload) {
        super(kind, payload);
    }
}
