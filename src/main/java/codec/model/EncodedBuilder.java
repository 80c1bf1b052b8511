/*
 * Pairs a kind number with an ASN.1 payload for a Trailer. Each typed setter fixes both together,
 * while setKind and setPayload each set one side freely.
 */
package codec.model;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;

public class EncodedBuilder {

    private ASN1Encodable payload;
    private int kind;

    public EncodedBuilder setPayload(ASN1Encodable payload) {
        this.payload = payload;
        return this;
    }

    public EncodedBuilder setKind(int kind) {
        this.kind = kind;
        return this;
    }

    /**
     * The typed setters map to kind 0 for Encoded, 1 for ListPayload, 2 for DERNull and 3 for
     * bytes wrapped in an octet string.
     */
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
        this.payload = DERNull.INSTANCE;
        return this;
    }

    public EncodedBuilder setBytes(byte[] bytes) {
        this.kind = 3;
        this.payload = new DEROctetString(bytes);
        return this;
    }

    /**
     * If nothing was set, kind is 0 and payload is null.
     */
    public Trailer build() {
        return new Trailer(kind, payload);
    }
}
