/*
 * Pairs a PairRecord with a BoundedInt16 and encodes them as a two-element DER sequence, record
 * first.
 */
package codec.model;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERSequence;

/**
 * An ITS SEQUENCE built by {@link PairEntryBuilder}.
 */
public class PairEntry extends m.a.a.Asn1Base {
    private final PairRecord record;
    private final BoundedInt16 value;

    public PairEntry(PairRecord record, BoundedInt16 value) {
        this.record = record;
        this.value = value;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        // The array order is the order of the encoding; swapping the two elements changes the
        // bytes.
        return new DERSequence(new ASN1Encodable[] {record, value});
    }
}
