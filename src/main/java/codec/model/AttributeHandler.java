/*
 * Holds the five fields of the SEQUENCE and converts both ways. fromObject reads a parsed sequence
 * strictly by position, 0 to 4, hands each element to its type's own factory and assembles the
 * result through HandlerBuilder. toASN1Primitive writes the fields back in the same order. Null or
 * an existing instance is returned as it is.
 */
package codec.model;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;

/**
 * An ITS SEQUENCE of a version number, a {@link Flag}, a {@link Descriptor}, the
 * {@link SequenceBundle} and a {@link Supplement}; built by {@link HandlerBuilder}.
 */
public class AttributeHandler extends m.a.a.Asn1Base {
    private final ASN1Integer number;
    private final Flag flag;
    private final Descriptor descriptor;
    private final SequenceBundle bundle;
    private final Supplement supplement;

    public AttributeHandler(ASN1Integer number, Flag flag, Descriptor descriptor, SequenceBundle bundle, Supplement supplement) {
        this.number = number;
        this.flag = flag;
        this.descriptor = descriptor;
        this.bundle = bundle;
        this.supplement = supplement;
    }

    public static AttributeHandler fromObject(Object obj) throws Exception {
        if (obj == null || obj instanceof AttributeHandler) {
            return (AttributeHandler) obj;
        }
        // getInstance throws IllegalArgumentException for a value that is not a sequence; fewer
        // than five elements make getObjectAt fail, and extra elements are ignored.
        ASN1Sequence sequence = ASN1Sequence.getInstance(obj);
        return new HandlerBuilder()
                .setNumber(ASN1Integer.getInstance(sequence.getObjectAt(0)))
                .setTokenHolder(Flag.of(sequence.getObjectAt(1)))
                .setDescriptor(Descriptor.fromObject(sequence.getObjectAt(2)))
                .setBundle(SequenceBundle.fromObject(sequence.getObjectAt(3)))
                .setSupplement(Supplement.fromObject(sequence.getObjectAt(4)))
                .build();
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        // The order here must match the positions fromObject reads, or a parse after an encode
        // would put values in the wrong fields.
        return BindingFactory.create(new ASN1Encodable[] {number, flag, descriptor, bundle, supplement});
    }
}
