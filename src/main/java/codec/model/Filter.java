package codec.model;

/**
 * An ITS value that the caller hands in; this code only passes it on.
 */
public abstract class Filter extends m.a.a.Asn1Base {
}
