package codec.model;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Sequence;

/**
 * An ITS SEQUENCE OF {@link Slot}.
 */
public class Extras extends ValueList<Slot> {

    public Extras(List<Slot> items) {
        super(items);
    }

    public static Extras fromObject(Object obj) {
        if (obj == null || obj instanceof Extras) {
            return (Extras) obj;
        }
        List<Slot> items = new ArrayList<>();
        for (ASN1Encodable item : ASN1Sequence.getInstance(obj)) {
            items.add(Slot.fromObject(item));
        }
        return new Extras(items);
    }
}
