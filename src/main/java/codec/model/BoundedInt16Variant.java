package codec.model;

import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1Integer;

public class BoundedInt16Variant extends BoundedInt16 implements Marker {

    /**
     * Constructor with an integer parameter that calls the constructor of the superclass BoundedInt16.
     *
     * @param value an integer value to be stored.
     */
    public BoundedInt16Variant(int value) {
        super(value);
    }

    /**
     * Constructor with a BigInteger parameter that calls the constructor of the superclass BoundedInt16.
     *
     * @param value a BigInteger value to be stored.
     */
    public BoundedInt16Variant(BigInteger value) {
        super(value);
    }

    /**
     * Static method that returns a BoundedInt16Variant object from an object input.
     * If the environments array is null or the input object is an instance of BoundedInt16Variant,
     * it returns the input object. Otherwise, it creates a new BoundedInt16Variant object with a
     * BigInteger value from the input object.
     *
     * @param obj an object that can be an instance of BoundedInt16Variant or an object that has a
     *            BigInteger value.
     * @return a BoundedInt16Variant object.
     */
    public static BoundedInt16Variant fromObject(Object obj) {
        m.a.a.Asn1Base[] environments = Registry.environments();
        return (environments != null && !(obj instanceof BoundedInt16Variant)) ? new BoundedInt16Variant(ASN1Integer.getInstance(obj).getValue()) : ((BoundedInt16Variant) obj);
    }
}
