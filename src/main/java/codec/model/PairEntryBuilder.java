package codec.model;

public class PairEntryBuilder {
    private PairRecord record;
    private BoundedInt16 value;

    /**
     * Constructor 
     */
    public PairEntryBuilder() {
    }

    /**
     * Sets the record of the Builder.
     *
     * @param record The record to set.
     * @return The Builder instance.
     */
    public PairEntryBuilder setRecord(PairRecord record) {
        this.record = record;
        return this;
    }

    /**
     * Sets the value of the Builder.
     *
     * @param value The value to set.
     * @return The Builder instance.
     */
    public PairEntryBuilder setValue(BoundedInt16 value) {
        this.value = value;
        return this;
    }

    /**
     * Builds and returns an instance of the PairEntry class.
     *
     * @return The PairEntry instance.
     */
    public PairEntry build() {
        return new PairEntry(this.record, this.value);
    }
}
