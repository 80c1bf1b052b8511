/*
 * Holds a kind and a payload and passes them unchanged to Frame. If unset, kind is 0 and payload
 * is null.
 */
package codec.model;

import org.bouncycastle.asn1.ASN1Encodable;

public class FrameBuilder {

    private int kind;
    private ASN1Encodable payload;

    public FrameBuilder setKind(int kind) {
        this.kind = kind;
        return this;
    }

    public FrameBuilder setPayload(ASN1Encodable payload) {
        this.payload = payload;
        return this;
    }

    public Frame build() {
        return new Frame(kind, payload);
    }
}
