/*
 * Holds a signature octet string and an Envelope set by chained setters, and build wraps them in a
 * new Flags.
 */
package codec.model;

import org.bouncycastle.asn1.ASN1OctetString;

public class SignedBuilder {
    private ASN1OctetString signature;
    private Envelope extensions;

    public SignedBuilder() {
    }

    public SignedBuilder setSignature(ASN1OctetString signature) {
        this.signature = signature;
        return this;
    }

    public SignedBuilder setExtensions(Envelope extensions) {
        this.extensions = extensions;
        return this;
    }

    /**
     * Either field left unset reaches Flags as null.
     */
    public Flags build() {
        return new Flags(this.signature, this.extensions);
    }
}
