/*
 * Gathers a header and a list of items and passes both to the Channel constructor, with either one
 * null if it was never set.
 */
package codec.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChannelBuilder {

    private BoundedIntBeta header;
    private List<BoundedInt16> items;

    public ChannelBuilder setHeader(BoundedIntBeta header) {
        this.header = header;
        return this;
    }

    public ChannelBuilder setItems(List<BoundedInt16> items) {
        this.items = items;
        return this;
    }

    /**
     * The list is created only when none exists, so after setItems the varargs are appended to the
     * caller's own list.
     */
    public ChannelBuilder addItems(BoundedInt16 ...items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.addAll(Arrays.asList(items));
        return this;
    }

    public Channel build() {
        return new Channel(header, items);
    }
}
