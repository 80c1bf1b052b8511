/*
 * A list of Choice items; fromObject turns each element of a sequence into a Choice through
 * Choice.fromObject, in order.
 */
package codec.model;

import java.util.List;

/**
 * An ITS SEQUENCE OF {@link Choice}.
 */
public class Summary extends ValueList<Choice> {

    public Summary(List<Choice> items) {
        super(items);
    }

    public static Summary fromObject(Object obj) {
        return obj == null || obj instanceof Summary ? (Summary) obj : new Summary(read(obj, Choice::fromObject));
    }
}
