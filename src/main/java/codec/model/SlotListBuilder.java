/*
 * Collects Slot values into a list that starts empty and passes that list to Extras.
 */
package codec.model;

import java.util.ArrayList;
import java.util.List;

public class SlotListBuilder {

    private List<Slot> items;

    public SlotListBuilder() {
        items = new ArrayList<>();
    }

    public SlotListBuilder setItems(List<Slot> items) {
        this.items = items;
        return this;
    }

    /**
     * When Registry.environments() returns null, nothing is added and the builder returns at the
     * first item. Otherwise items are appended in order, into the caller's list if setItems
     * supplied one.
     */
    public SlotListBuilder addItems(Slot ...items) {
        m.a.a.Asn1Base[] environments = Registry.environments();
        for (Slot item: items) {
            if (environments == null) {
                return this;
            }
            this.items.add(item);
        }
        return this;
    }

    public Extras build() {
        return new Extras(items);
    }
}
