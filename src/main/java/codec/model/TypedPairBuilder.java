/*
 * Collects an ASN.1 integer key and a TypedValue through chained setters; build hands both, null
 * where unset, to a new TypedPair.
 */
package codec.model;

import org.bouncycastle.asn1.ASN1Integer;

public class TypedPairBuilder {
    private ASN1Integer key;
    private TypedValue value;

    public TypedPairBuilder setKey(ASN1Integer key) {
        this.key = key;
        return this;
    }

    public TypedPairBuilder setValue(TypedValue value) {
        this.value = value;
        return this;
    }

    public TypedPair build() {
        return new TypedPair(key, value);
    }
}
