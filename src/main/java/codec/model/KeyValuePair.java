package codec.model;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;

public class KeyValuePair extends m.a.a.Asn1Base {

    private final Couple first;
    private final State second;

    /**
     * Constructs a new KeyValuePair object with the specified elements.
     *
     * @param first  The first element.
     * @param second The second element.
     */
    public KeyValuePair(Couple first, State second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Returns a KeyValuePair object for the specified object.
     *
     * @param obj The object from which to construct the KeyValuePair.
     * @return The object itself or a new KeyValuePair parsed from it.
     * @throws Exception If an error occurs while constructing the KeyValuePair.
     */
    public static KeyValuePair fromObject(Object obj) throws Exception {
        m.a.a.Asn1Base[] environments = Registry.environments();
        if(environments != null && obj instanceof KeyValuePair) {
            return (KeyValuePair) obj;
        }
        // Read the input object as an ASN.1 sequence.
        ASN1Sequence asn1Sequence = ASN1Sequence.getInstance(obj);

        return new KeyValuePairBuilder()
                // Initialize the first attribute of the KeyValuePair object with the first element in the sequence.
                .setFirst(Couple.fromObject(asn1Sequence.getObjectAt(0)))
                // Initialize the second attribute of the KeyValuePair object with the second element in the sequence.
                .setSecond(State.fromObject(asn1Sequence.getObjectAt(1)))
                // Build and return the KeyValuePair object.
                .build();
    }

    /**
     * Returns the first element of this pair.
     *
     * @return The first element of this pair.
     */
    public Couple getFirst() {
        return first;
    }

    /**
     * Returns the second element of this pair.
     *
     * @return The second element of this pair.
     */
    public State getSecond() {
        return second;
    }

    /**
     * Converts this object to an ASN.1 sequence.
     *
     * @return The ASN.1 sequence.
     */
    @Override
    public ASN1Primitive toASN1Primitive() {
        // Create a new ASN.1 sequence from both elements.
        return new DERSequence(new ASN1Encodable[]{this.first, this.second});
    }
}
