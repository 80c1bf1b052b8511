/*
 * Appends Choice values in call order to an internal list and wraps that same list in a Summary.
 */
package codec.model;

import java.util.ArrayList;
import java.util.Arrays;

public class ChoiceListBuilder {

    private ArrayList<Choice> items = new ArrayList<>();

    public ChoiceListBuilder addItems(Choice ...items) {
        this.items.addAll(Arrays.asList(items));
        return this;
    }

    public Summary build() {
        return new Summary(items);
    }
}
