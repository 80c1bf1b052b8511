package codec.model;

import org.bouncycastle.asn1.ASN1Choice;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERTaggedObject;

public class TaggedChoice extends m.a.a.Asn1Base implements ASN1Choice {
	public static final int TAG_ZERO = 0; 
	public static final int TAG_ONE = 1; 
	public static final int TAG_TWO = 2; 
    private final int tagNo;
    private final ASN1Encodable choice;

    // Decodes the prefix used for the IllegalArgumentException message
    private static final String errorPrefix;
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        if (chars.length > 0) do {
            int k;
            switch (i % 7) {
            case 0:
                k = 82;
                break;

            case 1:
                k = 91;
                break;

            case 2:
                k = 113;
                break;

            case 3:
                k = 109;
                break;

            case 4:
                k = 59;
                break;

            case 5:
                k = 101;
                break;

            default:
                k = 77;
            }
            chars[i] = (char) (chars[i] ^ (89 ^ k));
            i++;
        } while (i < chars.length);
        errorPrefix = new String(chars).intern();
    }

    /**
     * Constructor for TaggedChoice class.
     * @param tagNo The tag number of the choice.
     * @param choice The encodable value of the choice. 
     */
    public TaggedChoice(int tagNo, ASN1Encodable choice) {
        this.tagNo = tagNo;
        this.choice = choice;
    }

    /**
     * Static method to create a TaggedChoice object from an Object instance.
     *
     * @param obj The Object to be used to create the TaggedChoice.
     * @return The object itself or a new TaggedChoice parsed from it.
     * @throws IllegalArgumentException If the tag number is not 0, 1 or 2.
     */
     public static TaggedChoice fromObject(Object obj) {
         m.a.a.Asn1Base[] environments = Registry.environments();
         if(environments != null && obj instanceof TaggedChoice) {
             return (TaggedChoice) obj;
         }

         ASN1TaggedObject tagged = ASN1TaggedObject.getInstance(obj);

         try {
             switch (tagged.getTagNo()) {
             case 0:
                 return new TaggedChoiceBuilder().setTagNo(TAG_ZERO).setChoice(PrimaryChoice.fromObject(tagged.getObject())).build();
             case 1:
                 return new TaggedChoiceBuilder().setTagNo(TAG_ONE).setChoice(SecondaryChoice.fromObject(tagged.getObject())).build();
             case 2:
             	 return new TaggedChoice(TAG_TWO, DEROctetString.getInstance(tagged.getObject()));
             default:
                 throw new IllegalArgumentException(errorPrefix + tagged.getTagNo());
             }
         } catch (IllegalArgumentException e) {

             throw e;
         }
     }

    public static TaggedChoiceBuilder builder() {
        return new TaggedChoiceBuilder();
    }

    /**
     * Returns the tag number of the TaggedChoice.
     * @return The tag number of the TaggedChoice.
     */
     public int getTagNo() {
        return this.tagNo;
     }

    /**
     * Returns the chosen value of the TaggedChoice.
     * @return The chosen value of the TaggedChoice.
     */
    public ASN1Encodable getChoice() {
        return this.choice;
    }

     /**
     * Converts the TaggedChoice object into a tagged ASN.1 object.
     *
     * @return The tagged ASN.1 object representing the TaggedChoice object.
     */
    @Override
    public ASN1Primitive toASN1Primitive() {
        return new DERTaggedObject(this.tagNo, this.choice);
   }
}
