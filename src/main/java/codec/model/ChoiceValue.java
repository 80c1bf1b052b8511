/*
 * Encodes the value under a context tag equal to the alternative number, so kind 2 gives tag [2].
 * This DERTaggedObject constructor tags explicitly, so the inner value keeps its own tag inside.
 */
package codec.model;

import org.bouncycastle.asn1.ASN1Choice;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERTaggedObject;

/**
 * An ITS CHOICE: the alternative's number and its value, encoded as a tagged object.
 */
abstract class ChoiceValue extends m.a.a.Asn1Base implements ASN1Choice {
    private final int kind;
    private final ASN1Encodable payload;

    ChoiceValue(int kind, ASN1Encodable payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        return new DERTaggedObject(kind, payload);
    }
}
