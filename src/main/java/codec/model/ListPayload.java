/*
 * Holds a list of WrapperQ items, encoded as one sequence.
 */
package codec.model;

import java.util.List;

/**
 * An ITS SEQUENCE OF {@link WrapperQ}.
 */
public class ListPayload extends ValueList<WrapperQ> {

    public ListPayload(List<WrapperQ> items) {
        super(items);
    }
}
