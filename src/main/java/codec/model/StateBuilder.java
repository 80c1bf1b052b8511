package codec.model;

public class StateBuilder {

    private Couple first;
    private State second;

    public StateBuilder setFirst(Couple first) {
        this.first = first;
        return this;
    }

    public StateBuilder setSecond(State second) {
        this.second = second;
        return this;
    }

    public KeyValuePair build() {
        return new KeyValuePair(first, second);
    }
}
