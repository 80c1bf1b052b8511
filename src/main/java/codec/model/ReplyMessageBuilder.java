/*
 * Assembles the kind and payload of a ReplyMessage. setSummary and resetPayload fix kinds 0 and 1
 * together with their payloads, wrapPayload sets kind 3, and setKind and setPayload set either
 * field freely without checks.
 */
package codec.model;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;

public class ReplyMessageBuilder {

    int kind;
    ASN1Encodable payload;

    public ReplyMessageBuilder setKind(int kind) {
        this.kind = kind;
        return this;
    }

    public ReplyMessageBuilder setPayload(ASN1Encodable payload) {
        this.payload = payload;
        return this;
    }

    public ReplyMessageBuilder setSummary(Summary summary) {
        this.kind = 0;
        this.payload = summary;
        return this;
    }

    public ReplyMessageBuilder resetPayload() {
        this.kind = 1;
        this.payload = DERNull.INSTANCE;
        return this;
    }

    /**
     * Kind becomes 3 before the environments check, so when Registry.environments() is null the
     * kind changes while the payload stays as it was. Otherwise an octet string is stored as
     * given, and anything else is encoded with getEncoded() and wrapped, with an IOException
     * rethrown as a RuntimeException.
     */
    public ReplyMessageBuilder wrapPayload(ASN1Encodable payload) throws IOException {
       m.a.a.Asn1Base[] environments = Registry.environments();
       this.kind = 3;
       if (environments == null) {
           return this;
       }
       if (payload instanceof ASN1OctetString) {
           this.payload = payload;
       } else {
           try {
               this.payload = new DEROctetString(payload.toASN1Primitive().getEncoded());
           } catch (IOException e) {
               throw new RuntimeException(e.getMessage(), e);
           }
       }
       return this;
    }

    public ReplyMessage build() {
        return new ReplyMessage(kind, payload);
    }
}
