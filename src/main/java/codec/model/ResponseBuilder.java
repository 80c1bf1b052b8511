/*
 * Assembles a Response from a kind number and a payload; kind starts at 0 and payload at null
 * until set.
 */
package codec.model;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DEROctetString;

public class ResponseBuilder {

    private int kind;
    private ASN1Encodable payload;

    public ResponseBuilder setKind(int kind) {
        this.kind = kind;
        return this;
    }

    public ResponseBuilder setPayload(ASN1Encodable payload) {
        this.payload = payload;
        return this;
    }

    public ResponseBuilder clearKind() {
        return setKind(0);
    }

    /**
     * Sets kind 2 and wraps the bytes in a DER OCTET STRING.
     */
    public ResponseBuilder setBytes(byte[] bytes) {
        return setKind(2).setPayload(new DEROctetString(bytes));
    }

    /**
     * Also kind 2, but takes an existing octet string as the payload.
     */
    public ResponseBuilder setStream(ASN1OctetString stream) {
        return setKind(2).setPayload(stream);
    }

    public Response build() {
        return new Response(kind, payload);
    }
}
