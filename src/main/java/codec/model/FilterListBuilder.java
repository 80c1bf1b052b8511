/*
 * Collects Filter values into a list that is passed to the Filters constructor.
 */
package codec.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FilterListBuilder {

    private List<Filter> filters;

    public FilterListBuilder setFilters(List<Filter> filters) {
        this.filters = filters;
        return this;
    }

    /**
     * The list is created only when none exists and Registry.environments() returns non-null.
     * Otherwise the filters go into the list already held, which after setFilters is the caller's
     * own list.
     */
    public FilterListBuilder addFilters(Filter ...filters) {
        m.a.a.Asn1Base[] environments = Registry.environments();
        if (environments != null && this.filters == null) {
            this.filters = new ArrayList<>();
        }
        this.filters.addAll(Arrays.asList(filters));
        return this;
    }

    public Filters build() {
        return new Filters(filters);
    }
}
