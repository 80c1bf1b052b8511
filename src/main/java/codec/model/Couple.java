/*
 * Parses and writes a two-field sequence: fromObject reads element 0 as First and element 1 as
 * Second, and toASN1Primitive writes them back in that order. Null or an existing Couple is
 * returned as given. A shorter sequence fails in getObjectAt, and elements after the second are
 * ignored.
 */
package codec.model;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;

/**
 * An ITS SEQUENCE of a {@link First} and a {@link Second}.
 */
public class Couple extends m.a.a.Asn1Base {
    private final First first;
    private final Second second;

    public Couple(First first, Second second) {
        this.first = first;
        this.second = second;
    }

    public static Couple fromObject(Object obj) {
        if (obj == null || obj instanceof Couple) {
            return (Couple) obj;
        }
        ASN1Sequence sequence = ASN1Sequence.getInstance(obj);
        return new Couple(First.fromObject(sequence.getObjectAt(0)), Second.fromObject(sequence.getObjectAt(1)));
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        return new DERSequence(new ASN1Encodable[] {first, second});
    }
}
