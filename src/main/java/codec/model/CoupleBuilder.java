/*
 * Holds a First and a Second and passes them to the Couple constructor, with either unset part
 * passed as null.
 */
package codec.model;

public class CoupleBuilder {

    private First first;
    private Second second;

    public CoupleBuilder setFirst(First first) {
        this.first = first;
        return this;
    }

    public CoupleBuilder setSecond(Second second) {
        this.second = second;
        return this;
    }

    public Couple build() {
        return new Couple(first, second);
    }
}
