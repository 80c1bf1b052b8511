package codec.model;

import java.util.Iterator;

import asn1.core.Asn1Value;

import org.bouncycastle.asn1.ASN1Null;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;

public class SequenceBundle extends m.a.a.Asn1Base {

    // Store all the ASN.1 fields as final instance variables.
    private final Preamble version;
    private final Registry serial;
    private final BoundedIntAlpha signature;
    private final TypedPair issuer;
    private final Context validity;
    private final Table subject;
    private final Extras publicKeyInfo;
    private final Section issuerUniqueId;
    private final Section subjectUniqueId;
    private final ASN1Null extensions;
    private final Lookup algorithm;
    private final TaggedChoice extras;

    /**
     * Creates a bundle from its twelve elements.
     *
     * @param version         the first element
     * @param serial          the second element
     * @param signature       the third element
     * @param issuer          the fourth element
     * @param validity        the optional fifth element
     * @param subject         the optional sixth element
     * @param publicKeyInfo   the optional seventh element
     * @param issuerUniqueId  the optional eighth element
     * @param subjectUniqueId the optional ninth element
     * @param extensions      the optional tenth element
     * @param algorithm       the optional eleventh element
     * @param extras          the twelfth element
     */
    public SequenceBundle(Preamble version, Registry serial, BoundedIntAlpha signature, TypedPair issuer, Context validity, Table subject, Extras publicKeyInfo, Section issuerUniqueId, Section subjectUniqueId, ASN1Null extensions, Lookup algorithm, TaggedChoice extras) {
        this.version = version;
        this.serial = serial;
        this.signature = signature;
        this.issuer = issuer;
        this.validity = validity;
        this.subject = subject;
        this.publicKeyInfo = publicKeyInfo;
        this.issuerUniqueId = issuerUniqueId;
        this.subjectUniqueId = subjectUniqueId;
        this.extensions = extensions;
        this.algorithm = algorithm;
        this.extras = extras;
    }

    /**
     * Returns the given object as a SequenceBundle, parsing it as an ASN.1 sequence when needed.
     *
     * @param obj    The object to convert.
     * @return       The object itself, null, or a bundle parsed from it.
     * @throws Exception  If any error occurs during the parsing.
     */
    public static SequenceBundle fromObject(Object obj) throws Exception {
        m.a.a.Asn1Base[] environments = Registry.environments();
        if (environments == null || obj == null || obj instanceof SequenceBundle) {
            return (SequenceBundle) obj;
        }
        else {
            // Get the elements of the object as an Iterator.
            Iterator e = ASN1Sequence.getInstance(obj).iterator();
            // Create a new SequenceBundleBuilder with all its setter methods and build to create a new instance.
            return new SequenceBundleBuilder()
                    .setHeader(Preamble.fromObject(e.next()))
                    .setBody(Registry.fromObject(e.next()))
                    .setIndex(BoundedIntAlpha.fromObject(e.next()))
                    .setFooter(TypedPair.fromObject(e.next()))
                    .setContext(Asn1Value.unwrap(Context.class, e.next()))
                    .setTable(Asn1Value.unwrap(Table.class, e.next()))
                    .setExtras(Asn1Value.unwrap(Extras.class, e.next()))
                    .setFirst(Asn1Value.unwrap(Section.class, e.next()))
                    .setSecond(Asn1Value.unwrap(Section.class, e.next()))
                    .setMeta(Asn1Value.unwrap(ASN1Null.class, e.next()))
                    .setLookup(Asn1Value.unwrap(Lookup.class, e.next()))
                    .setSettings(TaggedChoice.fromObject(e.next()))
                    .build();
        }
    }

    /**
     * Method to get the version of the object.
     *
     * @return the version attribute.
     */
    public Preamble getVersion() { return version; }

    /**
     * Method to get the serial number of the object.
     *
     * @return the serial attribute.
     */
    public Registry getSerial() { return serial; }

    /**
     * Method to get the signature of the object.
     *
     * @return the signature attribute.
     */
    public BoundedIntAlpha getSignature() { return signature; }

    /**
     * Method to get the issuer of the object.
     *
     * @return the issuer attribute.
     */
    public TypedPair getIssuer() { return issuer; }

    /**
     * Method to get the validity of the object.
     *
     * @return the validity attribute.
     */
    public Context getValidity() { return validity; }

    /**
     * Method to get the subject of the object.
     *
     * @return the subject attribute.
     */
    public Table getSubject() { return subject; }

    /**
     * Method to get the public key info of the object.
     *
     * @return the publicKeyInfo attribute.
     */
    public Extras getPublicKeyInfo() { return publicKeyInfo; }

    /**
     * Method to get the issuer unique id of the object.
     *
     * @return the issuerUniqueId attribute.
     */
    public Section getIssuerUniqueId() { return issuerUniqueId; }

    /**
     * Method to get the subject unique id of the object.
     *
     * @return the subjectUniqueId attribute.
     */
    public Section getSubjectUniqueId() { return subjectUniqueId; }

    /**
     * Method to get the extensions of the object.
     *
     * @return the extensions attribute.
     */
    public ASN1Null getExtensions() { return extensions; }

    /**
     * Method to get the algorithm of the object.
     *
     * @return the algorithm attribute.
     */
    public Lookup getAlgorithm() { return algorithm; }

    /**
     * Method to get the extras of the object.
     *
     * @return the extras attribute.
     */
    public TaggedChoice getExtras() { return extras; }

    /**
     * Method that returns the ASN.1 representation of the object.
     *
     * @return the ASN.1 representation as a sequence.
     */
    @Override
    public ASN1Primitive toASN1Primitive() {
        m.a.a.Asn1Base[] environments = Registry.environments();
        ASN1Sequence sequence = BindingFactory.create(
                this.version, this.serial, this.signature,
                this.issuer, Asn1Value.wrap(this.validity),
                Asn1Value.wrap(this.subject),
                Asn1Value.wrap(this.publicKeyInfo),
                Asn1Value.wrap(this.issuerUniqueId),
                Asn1Value.wrap(this.subjectUniqueId),
                Asn1Value.wrap(this.extensions),
                Asn1Value.wrap(this.algorithm),
                this.extras);
        if (environments == null) {
            m.a.a.Asn1Base.setState(new String[4]);
        }
        return sequence;
    }

    // Package accessors for the fields.
    static Preamble versionOf(SequenceBundle bundle) { return bundle.version; }

    static Registry serialOf(SequenceBundle bundle) { return bundle.serial; }

    static BoundedIntAlpha signatureOf(SequenceBundle bundle) { return bundle.signature; }

    static TypedPair issuerOf(SequenceBundle bundle) { return bundle.issuer; }

    static Context validityOf(SequenceBundle bundle) { return bundle.validity; }

    static Table subjectOf(SequenceBundle bundle) { return bundle.subject; }

    static Extras publicKeyInfoOf(SequenceBundle bundle) { return bundle.publicKeyInfo; }

    static Section issuerUniqueIdOf(SequenceBundle bundle) { return bundle.issuerUniqueId; }

    static Section subjectUniqueIdOf(SequenceBundle bundle) { return bundle.subjectUniqueId; }

    static ASN1Null extensionsOf(SequenceBundle bundle) { return bundle.extensions; }

    static Lookup algorithmOf(SequenceBundle bundle) { return bundle.algorithm; }

    static TaggedChoice extrasOf(SequenceBundle bundle) { return bundle.extras; }
}
