package codec.model;

public class CounterBuilder {
    private int counter;
    private m.a.a.ac item;

    public CounterBuilder setCounter(int counter) {
        this.counter = counter;
        return this;
    }

    public CounterBuilder setItem(Defaults item) {
        this.item = item;
        return this;
    }

    public CommentHandler build() {
        return new CommentHandler(this.counter, this.item);
    }
}
