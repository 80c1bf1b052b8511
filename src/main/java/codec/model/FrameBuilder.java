package codec.model;

public class FrameBuilder {

    private int kind;
    private codec.encoding.Asn1Encodable payload;

    public FrameBuilder setKind(int kind) {
        this.kind = kind;
        return this;
    }

    public FrameBuilder setPayload(codec.encoding.Asn1Encodable payload) {
        this.payload = payload;
        return this;
    }

    public Frame build() {
        return new Frame(kind, payload);
    }
}
