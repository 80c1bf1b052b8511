/*
 * Encodes a two-element sequence: the header, then all items nested in an inner sequence in list
 * order, which is empty for an empty list. The list is kept by reference, so changes made after
 * construction show in the encoding.
 */
package codec.model;

import java.util.List;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERSequence;

/**
 * An ITS SEQUENCE built by {@link ChannelBuilder}.
 */
public class Channel extends m.a.a.Asn1Base {
    private final BoundedIntBeta header;
    private final List<BoundedInt16> items;

    public Channel(BoundedIntBeta header, List<BoundedInt16> items) {
        this.header = header;
        this.items = items;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        return new DERSequence(new ASN1Encodable[] {header, new DERSequence(items.toArray(new ASN1Encodable[0]))});
    }
}
