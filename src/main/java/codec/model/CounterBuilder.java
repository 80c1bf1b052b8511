/*
 * Gathers a counter and an item through chained setters, then passes both to a new CommentHandler.
 */
package codec.model;

import org.bouncycastle.asn1.ASN1Encodable;

public class CounterBuilder {
    private int counter;
    private ASN1Encodable item;

    public CounterBuilder setCounter(int counter) {
        this.counter = counter;
        return this;
    }

    public CounterBuilder setItem(Defaults item) {
        this.item = item;
        return this;
    }

    /**
     * Unset fields pass as 0 and null.
     */
    public CommentHandler build() {
        return new CommentHandler(this.counter, this.item);
    }
}
