/*
 * ASN.1 CHOICE whose alternative is picked by a tag number. parse reads a tagged object and builds
 * a ReplyMessage of the matching kind, and toASN1Primitive writes the payload back under that same
 * tag number. Instances are immutable, and the constructor does not check the kind against the
 * payload type.
 */
package codec.model;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Choice;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERTaggedObject;

public class ReplyMessage
    extends m.a.a.Asn1Base
    implements ASN1Choice
{
    public static final int kindZero = 0;
    public static final int kindOne = 1;
    public static final int kindThree = 3;

    private final ASN1Encodable payload;
    private final int kind;

    ReplyMessage(int kind, ASN1Encodable payload)
    {
        this.payload = payload;
        this.kind = kind;
    }

    /**
     * When Registry.environments() is non-null, an existing ReplyMessage is returned as is. Tag 0
     * parses a Summary, tag 1 becomes DERNull, and tag 3 keeps the inner object's encoding as an
     * octet string. Tag 2 or any other number returns null instead of throwing.
     */
    public static ReplyMessage parse(Object object)
        throws IOException
    {
        m.a.a.Asn1Base[] environments = Registry.environments();
        if (environments != null) {
            if (object instanceof ReplyMessage) {
                return ((ReplyMessage) object);
            }
        }
        ASN1TaggedObject tagged = ASN1TaggedObject.getInstance(object);
        switch (tagged.getTagNo()) {
            case 0:
                return new ReplyMessage(0, Summary.fromObject(tagged.getObject()));
            case 1:
                return new ReplyMessage(1, DERNull.INSTANCE);
            case 3:
                try {
                    return new ReplyMessage(3, new DEROctetString(tagged.getObject().getEncoded()));
                } catch (IOException e) {
                    // An encoding failure comes out as an unchecked RuntimeException that keeps
                    // the original cause.
                    throw new RuntimeException(e.getMessage(), e);
                }
            default:
                return null;
        }
    }

    public static ReplyMessageBuilder newBuilder()
    {
        return new ReplyMessageBuilder();
    }

    @Override
    public ASN1Primitive toASN1Primitive()
    {
        return new DERTaggedObject(this.kind, this.payload);
    }

    private static IOException unwrap(IOException e)
    {
        return e;
    }
}
