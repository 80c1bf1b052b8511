/*
 * Collects five parts through chained setters, each returning the same builder, and passes them in
 * a fixed order to a new AttributeHandler when build is called.
 */
package codec.model;

import org.bouncycastle.asn1.ASN1Integer;

public class HandlerBuilder {
    private ASN1Integer number;
    private Flag tokenHolder;
    private Descriptor descriptor;
    private SequenceBundle bundle;
    private Supplement supplement;

    public HandlerBuilder() {
    }

    public HandlerBuilder setNumber(ASN1Integer number) {
        this.number = number;
        return this;
    }

    public HandlerBuilder setTokenHolder(Flag tokenHolder) {
        this.tokenHolder = tokenHolder;
        return this;
    }

    public HandlerBuilder setDescriptor(Descriptor descriptor) {
        this.descriptor = descriptor;
        return this;
    }

    public HandlerBuilder setBundle(SequenceBundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public HandlerBuilder setSupplement(Supplement supplement) {
        this.supplement = supplement;
        return this;
    }

    /**
     * Any setter not called leaves its field null, and build passes that null on; calling build
     * twice yields two handlers that share the same part objects.
     */
    public AttributeHandler build() {
        return new AttributeHandler(this.number, this.tokenHolder, this.descriptor, this.bundle, this.supplement);
    }
}
