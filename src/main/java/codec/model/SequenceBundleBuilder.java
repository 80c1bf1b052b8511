/*
 * Collects the twelve components of a SequenceBundle, lets callers replace any of them through
 * chained setters, and hands them to the SequenceBundle constructor on build. It can start empty,
 * from an existing bundle, or from another builder, so a caller can copy a bundle, change a few
 * parts and build a new one. The builder holds references only, so components are shared with
 * their source, not duplicated.
 */
package codec.model;

import org.bouncycastle.asn1.ASN1Null;

public class SequenceBundleBuilder {

    private Preamble header;
    private Registry body;
    private BoundedIntAlpha index;
    private TypedPair footer;
    private Context context;
    private Table table;
    private Extras extras;
    private Section first;
    private Section second;
    private ASN1Null meta;
    private Lookup lookup;
    private TaggedChoice settings;

    /**
     * Every component stays null until set, and build passes those nulls on as they are.
     */
    public SequenceBundleBuilder() {

    }

    /**
     * Copies each component out of the given bundle through SequenceBundle's static accessors, one
     * accessor per field, as paired on each line below.
     */
    public SequenceBundleBuilder(SequenceBundle sequenceBundle) {
        this.header = SequenceBundle.versionOf(sequenceBundle);
        this.body = SequenceBundle.serialOf(sequenceBundle);
        this.index = SequenceBundle.signatureOf(sequenceBundle);
        m.a.a.Asn1Base[] environments = Registry.environments();
        this.footer = SequenceBundle.issuerOf(sequenceBundle);
        this.context = SequenceBundle.validityOf(sequenceBundle);
        this.table = SequenceBundle.subjectOf(sequenceBundle);
        this.extras = SequenceBundle.publicKeyInfoOf(sequenceBundle);
        this.first = SequenceBundle.issuerUniqueIdOf(sequenceBundle);
        this.second = SequenceBundle.subjectUniqueIdOf(sequenceBundle);
        this.meta = SequenceBundle.extensionsOf(sequenceBundle);
        this.lookup = SequenceBundle.algorithmOf(sequenceBundle);
        this.settings = SequenceBundle.extrasOf(sequenceBundle);
        if (m.a.a.Asn1Base.getDefault() != null) {
            Registry.setEnvironments(new m.a.a.Asn1Base[5]);
        }
    }

    /**
     * Copies the other builder's references field by field; setting a field later on either
     * builder does not change the other, but both point at the same component objects.
     */
    public SequenceBundleBuilder(SequenceBundleBuilder other) {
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

    public SequenceBundleBuilder setHeader(Preamble header) {
        this.header = header;
        return this;
    }

    public SequenceBundleBuilder setBody(Registry body) {
        this.body = body;
        return this;
    }

    public SequenceBundleBuilder setIndex(BoundedIntAlpha index) {
        this.index = index;
        return this;
    }

    public SequenceBundleBuilder setFooter(TypedPair footer) {
        this.footer = footer;
        return this;
    }

    public SequenceBundleBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public SequenceBundleBuilder setTable(Table table) {
        this.table = table;
        return this;
    }

    public SequenceBundleBuilder setExtras(Extras extras) {
        this.extras = extras;
        return this;
    }

    public SequenceBundleBuilder setFirst(Section first) {
        this.first = first;
        return this;
    }

    public SequenceBundleBuilder setSecond(Section second) {
        this.second = second;
        return this;
    }

    public SequenceBundleBuilder setMeta(ASN1Null meta) {
        this.meta = meta;
        return this;
    }

    public SequenceBundleBuilder setLookup(Lookup lookup) {
        this.lookup = lookup;
        return this;
    }

    public SequenceBundleBuilder setSettings(TaggedChoice settings) {
        this.settings = settings;
        return this;
    }

    /**
     * Passes the fields in the constructor's order header, body, index, footer, context, table,
     * extras, first, second, meta, lookup, settings; changing this order puts components in the
     * wrong places of the bundle. Each call makes a new bundle from the current fields, so build
     * can be called repeatedly.
     */
    public SequenceBundle build() {
        return new SequenceBundle(header, body, index, footer, context, table, extras, first, second, meta, lookup, settings);
    }
}
