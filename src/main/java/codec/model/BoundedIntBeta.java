package codec.model;

import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1Integer;

public class BoundedIntBeta extends BoundedInt16 {
    /**
     * Constructor that initializes the value with a given integer.
     *
     * @param value the integer value to set
     */
    public BoundedIntBeta(int value) {
        super(value);
    }

    /**
     * Constructor that initializes the value with a given BigInteger.
     *
     * @param value the BigInteger value to set
     */
    public BoundedIntBeta(BigInteger value) {
        super(value);
    }

    /**
     * Factory method that creates a BoundedIntBeta from the given object.
     *
     * @param obj the object to create the BoundedIntBeta from
     * @return the created BoundedIntBeta
     */
    public static BoundedIntBeta fromObject(Object obj) {
        m.a.a.Asn1Base[] environments = Registry.environments();
        return ((environments != null && !(obj instanceof BoundedIntBeta))) ? new BoundedIntBeta(ASN1Integer.getInstance(obj).getValue()) : ((BoundedIntBeta) obj);
    }
}
