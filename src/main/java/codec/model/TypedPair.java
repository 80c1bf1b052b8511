package codec.model;

public class TypedPair extends m.a.a.am {

    private final m.a.a.aL key;
    private final TypedValue value;

    /**
     * Constructor for TypedPair class.
     *
     * @param key The ASN.1 integer key.
     * @param value The TypedValue value.
     */
    public TypedPair(m.a.a.aL key, TypedValue value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Static method to create a TypedPair object from an Object instance.
     *
     * @param obj The Object to be used to create the TypedPair.
     * @return The object itself or a new TypedPair parsed from it.
     * @throws Exception If an error occurs while creating the TypedPair instance.
     */
    public static TypedPair fromObject(Object obj) throws Exception {
        m.a.a.am[] environments = Registry.environments();
        if(environments != null && obj instanceof TypedPair) {
            return (TypedPair) obj;
        }

        m.a.a.aY sequence = m.a.a.aY.a(obj);
        return new TypedPairBuilder()
                .setKey(m.a.a.aL.a((Object) sequence.a(0)))
                .setValue(TypedValue.fromObject(sequence.a(1)))
                .build();
    }

    public static TypedPairBuilder builder() {
        return new TypedPairBuilder();
    }

    /**
     * Returns the ASN.1 integer key of the TypedPair.
     *
     * @return The ASN.1 integer key of the TypedPair.
     */
    public m.a.a.aL getKey() {
        return this.key;
    }

    /**
     * Returns the value of the TypedPair.
     *
     * @return The value of the TypedPair.
     */
    public TypedValue getValue() {
        return this.value;
    }

    /**
     * Converts TypedPair object into an ASN.1 sequence.
     *
     * @return The ASN.1 sequence representing the TypedPair object.
     */
    @Override
    public m.a.a.an a() {
        return new m.a.a.a0(new m.a.a.ac[] {this.key, this.value});
    }
}
