package codec.model;

public class TagBuilder {
    private int tag;
    private m.a.a.ac item;

    public TagBuilder() {
    }

    public TagBuilder setTag(int tag) {
        this.tag = tag;
        return this;
    }

    public TagBuilder setItem(m.a.a.ac item) {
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

    public TagBuilder setItem(m.a.a.aU item) {
        this.tag = 1;
        this.item = item;
        return this;
    }

    public TagBuilder setNull() {
        this.tag = 1;
        this.item = m.a.a.aN.d;
        return this;
    }

    public TagBuilder setBytes(byte[] bytes) {
        this.tag = 4;
        this.item = new m.a.a.aU(bytes);
        return this;
    }

    public Preamble build() {
        return new Preamble(this.tag, this.item);
    }
}
