/*
 * Pairs a kind with a payload for Message. Each typed setter fixes both together, matching kind 0
 * to Envelope, 1 to DERNull, 2 to an octet string and 3 to Direct.
 */
package codec.model;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;

public class MessageBuilder {

    private int kind;
    private ASN1Encodable payload;

    public MessageBuilder setKind(int kind) {
        this.kind = kind;
        return this;
    }

    public MessageBuilder setPayload(ASN1Encodable payload) {
        this.payload = payload;
        return this;
    }

    public MessageBuilder setEnvelope(Envelope envelope) {
        this.payload = envelope;
        this.kind = 0;
        return this;
    }

    public MessageBuilder clearPayload() {
        this.payload = DERNull.INSTANCE;
        this.kind = 1;
        return this;
    }

    public MessageBuilder setBytes(byte[] bytes) {
        this.payload = new DEROctetString(bytes);
        this.kind = 2;
        return this;
    }

    public MessageBuilder setDirect(Direct direct) {
        this.payload = direct;
        this.kind = 3;
        return this;
    }

    /**
     * When Registry.environments() is non-null, the Message constructor rejects with
     * IllegalArgumentException a payload whose type does not fit kinds 0 to 3. A mismatched
     * setKind/setPayload pair therefore fails here, for example kind 1 with an octet string.
     */
    public Message build() throws Exception {
        return new Message(kind, payload);
    }
}
