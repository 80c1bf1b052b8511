package codec.model;

import java.util.ArrayList;
import java.util.List;

public class ItemListBuilder {
    private BoundedInt16Variant head;
    private List<BoundedIntBeta> items;

    /**
     * Creates a builder with an empty list of items.
     */
    public ItemListBuilder() {
        this.items = new ArrayList<>();
    }

    /**
     * Sets the head value for the builder.
     *
     * @param head the BoundedInt16Variant value to set as head
     * @return the builder with the head value set
     */
    public ItemListBuilder setHead(BoundedInt16Variant head) {
        this.head = head;
        return this;
    }

    /**
     * Adds a list of BoundedIntBeta items to the builder.
     *
     * @param items the list of BoundedIntBeta items to add
     * @return the builder with the added items
     */
    public ItemListBuilder addItems(List<BoundedIntBeta> items) {
        this.items.addAll(items);
        return this;
    }

    /**
     * Adds a single BoundedIntBeta item to the builder.
     *
     * @param item the BoundedIntBeta item to add
     * @return the builder with the added item
     */
    public ItemListBuilder addItem(BoundedIntBeta item) {
        this.items.add(item);
        return this;
    }

    /**
     * Builds the ItemList instance with the specified head and items values.
     *
     * @return the built ItemList instance with the specified head and items values.
     */
    public ItemList build() {
        return new ItemList(this.head, this.items);
    }
}
