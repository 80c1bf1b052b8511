package codec.model;

import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1Integer;

public class BoundedIntAlpha extends BoundedInt16 {

    /**
     * Constructor that initializes the value with a given integer.
     *
     * @param value the integer value to set
     */
    public BoundedIntAlpha(int value) {
        super(value);
    }

    /**
     * Constructor that initializes the value with a given BigInteger.
     *
     * @param value the BigInteger value to set
     */
    public BoundedIntAlpha(BigInteger value) {
        super(value);
    }

    /**
     * Factory method that creates a BoundedIntAlpha from the given object.
     *
     * @param obj the object to create the BoundedIntAlpha from
     * @return the created BoundedIntAlpha
     */
    public static BoundedIntAlpha fromObject(Object obj) {
        m.a.a.Asn1Base[] environments = Registry.environments();
        return (environments != null && !(obj instanceof BoundedIntAlpha)) ? new BoundedIntAlpha(ASN1Integer.getInstance(obj).getValue()) : ((BoundedIntAlpha) obj);
    }
}
