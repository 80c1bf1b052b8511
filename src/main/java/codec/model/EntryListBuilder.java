/*
 * Accumulates Entry values, from a list or from varargs, in call order into a list that starts
 * empty and is itself handed to Section.
 */
package codec.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EntryListBuilder {

    private List<Entry> entries = new ArrayList<>();

    /**
     * The elements are copied into the builder's list, so later changes to the argument list do
     * not reach the builder.
     */
    public EntryListBuilder addAllEntries(List<Entry> entries) {
        this.entries.addAll(entries);
        return this;
    }

    public EntryListBuilder addEntries(Entry ...entries) {
        this.entries.addAll(Arrays.asList(entries));
        return this;
    }

    public Section build() {
        return new Section(entries);
    }
}
