/*
 * Builds a DER sequence in the given order; DER allows one encoding only, so the same items always
 * give the same bytes.
 */
package codec.model;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;

/**
 * Makes the sequence that an ITS SEQUENCE type encodes to; absent optional fields stay in it as
 * {@link asn1.core.Asn1Value#ABSENT}.
 */
public class BindingFactory {

    public static ASN1Sequence create(ASN1Encodable... items) {
        return new DERSequence(items);
    }
}
