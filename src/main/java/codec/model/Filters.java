/*
 * A list of Filter values held by ValueList; this class has no fromObject to parse one.
 */
package codec.model;

import java.util.List;

/**
 * An ITS SEQUENCE OF {@link Filter}.
 */
public class Filters extends ValueList<Filter> {

    public Filters(List<Filter> items) {
        super(items);
    }
}
