/*
 * Gathers a tag number and an inner value through chained setters and builds a TaggedChoice; the
 * tag is 0 and the value null until set.
 */
package codec.model;

import org.bouncycastle.asn1.ASN1Encodable;

public class TaggedChoiceBuilder {
    private int tagNo;
    private ASN1Encodable choice;

    public TaggedChoiceBuilder setTagNo(int tagNo) {
        this.tagNo = tagNo;
        return this;
    }

    public TaggedChoiceBuilder setChoice(ASN1Encodable choice) {
        this.choice = choice;
        return this;
    }

    public TaggedChoice build() {
        return new TaggedChoice(tagNo, choice);
    }
}
