package codec.model;

public class SignedBuilder {
    private m.a.a.aS signature;
    private Envelope extensions;

    public SignedBuilder() {
    }

    public SignedBuilder setSignature(m.a.a.aS signature) {
        this.signature = signature;
        return this;
    }

    public SignedBuilder setExtensions(Envelope extensions) {
        this.extensions = extensions;
        return this;
    }

    public Flags build() {
        return new Flags(this.signature, this.extensions);
    }
}
