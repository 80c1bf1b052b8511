/*
 * Appends WrapperQ values in call order to a list that build passes, as the same instance, to
 * ListPayload.
 */
package codec.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OptionListBuilder {

    List<WrapperQ> items = new ArrayList<>();

    public OptionListBuilder addItems(WrapperQ ... items) {
        this.items.addAll(Arrays.asList(items));
        return this;
    }

    public ListPayload build() {
        return new ListPayload(items);
    }
}
