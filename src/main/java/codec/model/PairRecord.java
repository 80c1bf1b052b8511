package codec.model;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;

public class PairRecord extends m.a.a.Asn1Base {

    // the first and second elements of the pair
    private final LockRequest first;
    private final BaseLockHandler second;

    /**
     * Constructor that accepts two parameters and assigns them to the corresponding private fields.
     *
     * @param first The first parameter, of type LockRequest.
     * @param second The second parameter, of type BaseLockHandler.
     */
    public PairRecord(LockRequest first, BaseLockHandler second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Method that creates an instance of PairRecord from an object.
     *
     * @param o The object to be used to create the PairRecord instance.
     * @return The PairRecord instance for the given object.
     */
    public static PairRecord fromObject(Object o) {
        m.a.a.Asn1Base[] environments = Registry.environments();
        // If environments is not null and o is an instance of PairRecord, return o as a PairRecord
        if(environments != null && o instanceof PairRecord) {
            return (PairRecord) o;
        }
        else {
            // Read the object as an ASN.1 sequence and retrieve its elements
            ASN1Sequence sequence = ASN1Sequence.getInstance(o);
            return new PairRecord(LockRequest.fromObject(sequence.getObjectAt(0)),
                    BaseLockHandler.fromObject(sequence.getObjectAt(1)));
        }
    }

    /**
     * Method that returns the ASN.1 representation of the object.
     *
     * @return the ASN.1 representation as a sequence.
     */
    @Override
    public ASN1Primitive toASN1Primitive() {
        return new DERSequence(new ASN1Encodable[] {this.first, this.second});
    }

    // getters
    public LockRequest getFirst() { return first; }

    public BaseLockHandler getSecond() { return second; }
}
