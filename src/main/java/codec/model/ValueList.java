package codec.model;

import java.util.List;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERSequence;

/**
 * An ITS SEQUENCE OF: its items, encoded as a sequence.
 */
abstract class ValueList<T extends ASN1Encodable> extends m.a.a.am {
    private final List<T> items;

    ValueList(List<T> items) {
        this.items = items;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        return new DERSequence(items.toArray(new ASN1Encodable[0]));
    }
}
