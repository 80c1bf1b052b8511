package codec.model;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Sequence;

/**
 * An ITS SEQUENCE OF {@link Entry}.
 */
public class Section extends ValueList<Entry> {

    public Section(List<Entry> items) {
        super(items);
    }

    public static Section fromObject(Object obj) {
        if (obj == null || obj instanceof Section) {
            return (Section) obj;
        }
        List<Entry> items = new ArrayList<>();
        for (ASN1Encodable item : ASN1Sequence.getInstance(obj)) {
            items.add(Entry.fromObject(item));
        }
        return new Section(items);
    }
}
