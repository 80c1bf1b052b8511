package codec.model;

public class EncodedBuilder {

    private codec.encoding.Asn1Encodable payload;
    private int kind;

    public EncodedBuilder setPayload(codec.encoding.Asn1Encodable payload) {
        this.payload = payload;
        return this;
    }

    public EncodedBuilder setKind(int kind) {
        this.kind = kind;
        return this;
    }

    public EncodedBuilder setEncoded(Encoded payload) {
        this.kind = 0;
        this.payload = payload;
        return this;
    }

    public EncodedBuilder setList(ListPayload payload) {
        this.kind = 1;
        this.payload = payload;
        return this;
    }

    public EncodedBuilder setNull() {
        this.kind = 2;
        this.payload = codec.encoding.DefaultNull.INSTANCE;
        return this;
    }

    public EncodedBuilder setBytes(byte[] bytes) {
        this.kind = 3;
        this.payload = new codec.encoding.BytesOctetString(bytes);
        return this;
    }

    public Trailer build() {
        return new Trailer(kind, payload);
    }
}
