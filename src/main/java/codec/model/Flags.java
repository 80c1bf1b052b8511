/*
 * Encodes a two-element sequence, the octet string first and the Envelope second. The class has
 * only a constructor, so here it is written but never parsed.
 */
package codec.model;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERSequence;

/**
 * An ITS SEQUENCE built by {@link SignedBuilder}.
 */
public class Flags extends m.a.a.Asn1Base {
    private final ASN1OctetString signature;
    private final Envelope extensions;

    public Flags(ASN1OctetString signature, Envelope extensions) {
        this.signature = signature;
        this.extensions = extensions;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        return new DERSequence(new ASN1Encodable[] {signature, extensions});
    }
}
