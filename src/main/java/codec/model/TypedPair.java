package codec.model;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;

public class TypedPair extends m.a.a.Asn1Base {

    private final ASN1Integer key;
    private final TypedValue value;

    /**
     * Constructor for TypedPair class.
     *
     * @param key The ASN.1 integer key.
     * @param value The TypedValue value.
     */
    public TypedPair(ASN1Integer key, TypedValue value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Static method to create a TypedPair object from an Object instance.
     *
     * @param obj The Object to be used to create the TypedPair.
     * @return The object itself or a new TypedPair parsed from it.
     * @throws Exception If an error occurs while creating the TypedPair instance.
     */
    public static TypedPair fromObject(Object obj) throws Exception {
        m.a.a.Asn1Base[] environments = Registry.environments();
        if(environments != null && obj instanceof TypedPair) {
            return (TypedPair) obj;
        }

        ASN1Sequence sequence = ASN1Sequence.getInstance(obj);
        return new TypedPairBuilder()
                .setKey(ASN1Integer.getInstance(sequence.getObjectAt(0)))
                .setValue(TypedValue.fromObject(sequence.getObjectAt(1)))
                .build();
    }

    public static TypedPairBuilder builder() {
        return new TypedPairBuilder();
    }

    /**
     * Returns the ASN.1 integer key of the TypedPair.
     *
     * @return The ASN.1 integer key of the TypedPair.
     */
    public ASN1Integer getKey() {
        return this.key;
    }

    /**
     * Returns the value of the TypedPair.
     *
     * @return The value of the TypedPair.
     */
    public TypedValue getValue() {
        return this.value;
    }

    /**
     * Converts TypedPair object into an ASN.1 sequence.
     *
     * @return The ASN.1 sequence representing the TypedPair object.
     */
    @Override
    public ASN1Primitive toASN1Primitive() {
        return new DERSequence(new ASN1Encodable[] {this.key, this.value});
    }
}
