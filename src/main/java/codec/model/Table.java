/*
 * Keeps a parsed value and encodes it as it was; fromObject reuses null or a Table and wraps other
 * ASN1Encodable input.
 */
package codec.model;

import org.bouncycastle.asn1.ASN1Encodable;

/**
 * An ITS value that is handed on as it was parsed.
 */
public class Table extends OpaqueValue {

    private Table(ASN1Encodable value) {
        super(value);
    }

    public static Table fromObject(Object obj) {
        return obj == null || obj instanceof Table ? (Table) obj : new Table((ASN1Encodable) obj);
    }
}
