package codec.model;

public class SpecBuilder {

    private Preamble header;
    private Registry body;
    private BoundedIntAlpha index;
    private TypedPair footer;
    private Context context;
    private Table table;
    private Extras extras;
    private Section first;
    private Section second;
    private codec.encoding.NullValue meta;
    private Lookup lookup;
    private TaggedChoice settings;

    public SpecBuilder() {

    }

    public SpecBuilder(SequenceBundle sequenceBundle) {
        this.header = SequenceBundle.getHeader(sequenceBundle);
        this.body = SequenceBundle.getBody(sequenceBundle);
        this.index = SequenceBundle.getIndex(sequenceBundle);
        codec.encoding.Environment[] environments = Registry.getEnvironments();
        this.footer = SequenceBundle.getFooter(sequenceBundle);
        this.context = SequenceBundle.getContext(sequenceBundle);
        this.table = SequenceBundle.getTable(sequenceBundle);
        this.extras = SequenceBundle.getExtras(sequenceBundle);
        this.first = SequenceBundle.getFirst(sequenceBundle);
        this.second = SequenceBundle.getSecond(sequenceBundle);
        this.meta = SequenceBundle.getMeta(sequenceBundle);
        this.lookup = SequenceBundle.getLookup(sequenceBundle);
        this.settings = SequenceBundle.getSettings(sequenceBundle);
        if (codec.encoding.Environment.getDefault() != null) {
            Registry.setEnvironments(new codec.encoding.Environment[5]);
        }
    }

    public SpecBuilder(SpecBuilder other) {
        this.header = other.header;
        this.body = other.body;
        this.index = other.index;
        this.footer = other.footer;
        this.context = other.context;
        this.table = other.table;
        this.extras = other.extras;
        this.first = other.first;
        this.second = other.second;
        this.meta = other.meta;
        this.lookup = other.lookup;
        this.settings = other.settings;
    }

    public SpecBuilder setHeader(Preamble header) {
        this.header = header;
        return this;
    }

    public SpecBuilder setBody(Registry body) {
        this.body = body;
        return this;
    }

    public SpecBuilder setIndex(BoundedIntAlpha index) {
        this.index = index;
        return this;
    }

    public SpecBuilder setFooter(TypedPair footer) {
        this.footer = footer;
        return this;
    }

    public SpecBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public SpecBuilder setTable(Table table) {
        this.table = table;
        return this;
    }

    public SpecBuilder setExtras(Extras extras) {
        this.extras = extras;
        return this;
    }

    public SpecBuilder setFirst(Section first) {
        this.first = first;
        return this;
    }

    public SpecBuilder setSecond(Section second) {
        this.second = second;
        return this;
    }

    public SpecBuilder setMeta(codec.encoding.NullValue meta) {
        this.meta = meta;
        return this;
    }

    public SpecBuilder setLookup(Lookup lookup) {
        this.lookup = lookup;
        return this;
    }

    public SpecBuilder setSettings(TaggedChoice settings) {
        this.settings = settings;
        return this;
    }

    public SequenceBundle build() {
        return new SequenceBundle(header, body, index, footer, context, table, extras, first, second, meta, lookup, settings);
    }
}
