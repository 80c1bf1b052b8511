/*
 * Encodes the head, then every item in list order inside one nested sequence, which is empty for
 * an empty list. The list is not copied, so later changes to it change the encoding.
 */
package codec.model;

import java.util.List;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERSequence;

/**
 * An ITS SEQUENCE built by {@link ItemListBuilder}.
 */
public class ItemList extends m.a.a.Asn1Base {
    private final BoundedInt16Variant head;
    private final List<BoundedIntBeta> items;

    public ItemList(BoundedInt16Variant head, List<BoundedIntBeta> items) {
        this.head = head;
        this.items = items;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        return new DERSequence(new ASN1Encodable[] {head, new DERSequence(items.toArray(new ASN1Encodable[0]))});
    }
}
