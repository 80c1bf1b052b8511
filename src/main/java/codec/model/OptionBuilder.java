/*
 * Pairs a kind with a payload and passes both to Body. Kinds 0 and 1 both take an OptionA, kind 3
 * takes an OptionB, and no setter yields kind 2. If nothing is set, kind is 0 and payload is null.
 */
package codec.model;

import org.bouncycastle.asn1.ASN1Encodable;

public class OptionBuilder {

    private int kind;
    private ASN1Encodable payload;

    public OptionBuilder setOption(OptionA option) {
        this.kind = 0;
        this.payload = option;
        return this;
    }

    public OptionBuilder setAlternate(OptionA option) {
        this.kind = 1;
        this.payload = option;
        return this;
    }

    public OptionBuilder setOtherOption(OptionB payload) {
        this.kind = 3;
        this.payload = payload;
        return this;
    }

    public Body build() {
        return new Body(kind, payload);
    }
}
