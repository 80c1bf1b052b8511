/*
 * Groups keys, meta, trailer and body and encodes them as one DER sequence in that order.
 */
package codec.model;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERSequence;

/**
 * An ITS SEQUENCE built by {@link SessionBuilder}.
 */
public class Session extends m.a.a.Asn1Base {
    private final Keys keys;
    private final KeyValuePair meta;
    private final Trailer trailer;
    private final Body body;

    public Session(Keys keys, KeyValuePair meta, Trailer trailer, Body body) {
        this.keys = keys;
        this.meta = meta;
        this.trailer = trailer;
        this.body = body;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        // The array order fixes the order in the encoding; reordering it changes the encoded bytes
        // and what a reader finds at each position.
        return new DERSequence(new ASN1Encodable[] {keys, meta, trailer, body});
    }
}
