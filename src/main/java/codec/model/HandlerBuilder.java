package codec.model;

public class HandlerBuilder {
    private m.a.a.aL number;
    private TokenHolder tokenHolder;
    private Descriptor descriptor;
    private SequenceBundle bundle;
    private Supplement supplement;

    public HandlerBuilder() {
    }

    public HandlerBuilder setNumber(m.a.a.aL number) {
        this.number = number;
        return this;
    }

    public HandlerBuilder setTokenHolder(TokenHolder tokenHolder) {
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

    public AttributeHandler build() {
        return new AttributeHandler(this.number, this.tokenHolder, this.descriptor, this.bundle, this.supplement);
    }
}
