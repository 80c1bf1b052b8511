/*
 * A list of Entry items; fromObject reads a sequence and converts each element through
 * Entry.fromObject, keeping their order.
 */
package codec.model;

import java.util.List;

/**
 * An ITS SEQUENCE OF {@link Entry}.
 */
public class Section extends ValueList<Entry> {

    public Section(List<Entry> items) {
        super(items);
    }

    public static Section fromObject(Object obj) {
        return obj == null || obj instanceof Section ? (Section) obj : new Section(read(obj, Entry::fromObject));
    }
}
