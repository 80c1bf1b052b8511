/*
 * Pairs a tag number with an encodable item and builds a Preamble from them; each typed setItem
 * overload, setNull and setBytes fixes the tag for its kind, so the last setter called decides
 * both fields.
 */
package codec.model;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;

public class TagBuilder {
    private int tag;
    private ASN1Encodable item;

    public TagBuilder() {
    }

    public TagBuilder setTag(int tag) {
        this.tag = tag;
        return this;
    }

    /**
     * Chosen only when the argument's static type matches no narrower overload; it keeps the
     * current tag, which is 0 if none was set.
     */
    public TagBuilder setItem(ASN1Encodable item) {
        this.item = item;
        return this;
    }

    public TagBuilder setItem(TagZeroItem item) {
        this.tag = 0;
        this.item = item;
        return this;
    }

    public TagBuilder setItem(TagOneItem item) {
        this.tag = 1;
        this.item = item;
        return this;
    }

    public TagBuilder setItem(DEROctetString item) {
        this.tag = 2;
        this.item = item;
        return this;
    }

    public TagBuilder setNull() {
        this.tag = 3;
        this.item = DERNull.INSTANCE;
        return this;
    }

    public TagBuilder setBytes(byte[] bytes) {
        this.tag = 4;
        this.item = new DEROctetString(bytes);
        return this;
    }

    public Preamble build() {
        return new Preamble(this.tag, this.item);
    }
}
