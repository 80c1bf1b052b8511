package codec.model;

public class RequestBuilder {

    private int kind;
    private codec.encoding.Asn1Encodable payload;

    public RequestBuilder setKind(int kind) {
        this.kind = kind;
        return this;
    }

    public RequestBuilder setPayload(codec.encoding.Asn1Encodable payload) {
        this.payload = payload;
        return this;
    }

    public RequestBuilder clearKind() {
        return setKind(0);
    }

    public RequestBuilder setBytes(byte[] bytes) {
        return setKind(2).setPayload(new codec.encoding.BytesOctetString(bytes));
    }

    public RequestBuilder setStream(codec.encoding.OctetString stream) {
        return setKind(2).setPayload(stream);
    }

    public Response build() {
        return new Response(kind, payload);
    }
}
