/*
 * fromObject converts each element through Slot.fromObject using ValueList.read; null and an
 * existing Extras pass through.
 */
package codec.model;

import java.util.List;

/**
 * An ITS SEQUENCE OF {@link Slot}.
 */
public class Extras extends ValueList<Slot> {

    public Extras(List<Slot> items) {
        super(items);
    }

    public static Extras fromObject(Object obj) {
        return obj == null || obj instanceof Extras ? (Extras) obj : new Extras(read(obj, Slot::fromObject));
    }
}
