/*
 * Wraps a parsed identifier value and also holds one static array shared by every caller, starting
 * empty, read by environments and replaced by setEnvironments.
 */
package codec.model;

import org.bouncycastle.asn1.ASN1Encodable;

/**
 * An ITS identifier value, and the holder of the run-time flag that the model's factories test:
 * {@link #environments()} is non-null on the normal path.
 */
public class Registry extends OpaqueValue {
    private static m.a.a.Asn1Base[] environments = new m.a.a.Asn1Base[0];

    private Registry(ASN1Encodable value) {
        super(value);
    }

    public static Registry fromObject(Object obj) {
        return obj == null || obj instanceof Registry ? (Registry) obj : new Registry((ASN1Encodable) obj);
    }

    public static m.a.a.Asn1Base[] environments() {
        return environments;
    }

    /**
     * The array is stored as given, and null is accepted.
     */
    public static void setEnvironments(m.a.a.Asn1Base[] values) {
        environments = values;
    }
}
