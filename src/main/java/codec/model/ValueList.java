/*
 * Base for list types: holds the items it is given and encodes them as a DER sequence in list
 * order; subclasses pass read a factory to turn a parsed sequence into typed items.
 */
package codec.model;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;

/**
 * An ITS SEQUENCE OF: its items, encoded as a sequence.
 */
abstract class ValueList<T extends ASN1Encodable> extends m.a.a.Asn1Base {
    private final List<T> items;

    ValueList(List<T> items) {
        this.items = items;
    }

    /**
     * Reads the items of a sequence, each through the item type's factory.
     */
    static <T> List<T> read(Object obj, Function<ASN1Encodable, T> factory) {
        List<T> items = new ArrayList<>();
        // ASN1Sequence.getInstance rejects input that is not a sequence; an empty sequence gives
        // an empty list.
        for (ASN1Encodable item : ASN1Sequence.getInstance(obj)) {
            items.add(factory.apply(item));
        }
        return items;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        return new DERSequence(items.toArray(new ASN1Encodable[0]));
    }
}
