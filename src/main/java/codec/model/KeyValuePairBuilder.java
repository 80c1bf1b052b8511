/*
 * Collects a Couple and a State through chained setters; build passes both, null where unset, to a
 * new KeyValuePair.
 */
package codec.model;

public class KeyValuePairBuilder {

    private Couple first;
    private State second;

    public KeyValuePairBuilder setFirst(Couple first) {
        this.first = first;
        return this;
    }

    public KeyValuePairBuilder setSecond(State second) {
        this.second = second;
        return this;
    }

    public KeyValuePair build() {
        return new KeyValuePair(first, second);
    }
}
