package codec.model;

import java.io.IOException;

public class ReplyMessageBuilder {

    int kind;
    codec.encoding.Asn1Encodable payload;

    public ReplyMessageBuilder setKind(int kind) {
        this.kind = kind;
        return this;
    }

    public ReplyMessageBuilder setPayload(codec.encoding.Asn1Encodable payload) {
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
        this.payload = codec.encoding.DefaultNull.INSTANCE;
        return this;
    }

    public ReplyMessageBuilder wrapPayload(codec.encoding.Asn1Encodable payload) throws IOException {
       codec.encoding.Environment[] environments = Registry.getEnvironments();
       this.kind = 3;
       if (environments == null) {
           return this;
       }
       if (payload instanceof codec.encoding.OctetString) {
           this.payload = payload;
       } else {
           try {
               this.payload = new codec.encoding.BytesOctetString(payload.toPrimitive().getEncoded());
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
