package codec.model;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Choice;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Null;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERTaggedObject;

public class Message
    extends m.a.a.Asn1Base
    implements ASN1Choice
{
    private static final int kindZero = 0;
    private static final int kindOne = 1;
    private static final int kindTwo = 2;
    private static final int kindThree = 3;

    private int kind;
    private ASN1Encodable payload;
    private static final String[] messages;

    // Messages are stored XOR-masked in two packed blocks of length-prefixed chunks.
    static {
        String[] decoded = new String[5];
        java.util.Arrays.fill(decoded, "");
        int count = 0;

        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0015';
        int offset = -1;
        if (packedLength > 0) do {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 31;
                        break;
                    case 1:
                        mask = 61;
                        break;
                    case 2:
                        mask = 38;
                        break;
                    case 3:
                        mask = 16;
                        break;
                    case 4:
                        mask = 60;
                        break;
                    case 5:
                        mask = 116;
                        break;
                    default:
                        mask = 39;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (20 ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
            }
        } while (offset < packedLength);

        String packedTail = "";
        int packedTailLength = packedTail.length();
        char tailChunkLength = '\u000f';
        int tailOffset = -1;
        if (packedTailLength > 0) do {
            tailOffset++;
            char[] chars = packedTail.substring(tailOffset, tailOffset + tailChunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 31;
                        break;
                    case 1:
                        mask = 61;
                        break;
                    case 2:
                        mask = 38;
                        break;
                    case 3:
                        mask = 16;
                        break;
                    case 4:
                        mask = 60;
                        break;
                    case 5:
                        mask = 116;
                        break;
                    default:
                        mask = 39;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (41 ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            tailOffset += tailChunkLength;
            if (tailOffset < packedTailLength) {
                tailChunkLength = packedTail.charAt(tailOffset);
            }
        } while (tailOffset < packedTailLength);

        messages = decoded;
    }

    public Message(int kind, ASN1Encodable payload)
        throws Exception
    {
        super();
        m.a.a.Asn1Base[] environments = Registry.environments();
        if (environments != null) {
            switch (kind) {
                case 0:
                    if (payload instanceof Envelope) {
                        break;
                    }
                    try {
                        throw new IllegalArgumentException(Message.messages[2]);
                    } catch (IllegalArgumentException e) {
                        throw Message.unwrap(e);
                    }
                case 1:
                    if (payload instanceof ASN1Null) {
                        break;
                    }
                    try {
                        throw new IllegalArgumentException(Message.messages[0]);
                    } catch (IllegalArgumentException e) {
                        throw Message.unwrap(e);
                    }
                case 2:
                    if (payload instanceof ASN1OctetString) {
                        break;
                    }
                    try {
                        throw new IllegalArgumentException(Message.messages[4]);
                    } catch (IllegalArgumentException e) {
                        throw Message.unwrap(e);
                    }
                case 3:
                    if (payload instanceof Direct) {
                        break;
                    }
                    try {
                        throw new IllegalArgumentException(Message.messages[1]);
                    } catch (IllegalArgumentException e) {
                        throw Message.unwrap(e);
                    }
                default:
                    break;
            }
            this.kind = kind;
            this.payload = payload;
        }
        return;
    }

    public static Message parse(Object object)
        throws Exception
    {
        m.a.a.Asn1Base[] environments = Registry.environments();
        if (environments != null) {
            if (object instanceof Message) {
                return ((Message) object);
            }
        }
        ASN1TaggedObject tagged = ASN1TaggedObject.getInstance(object);
        int tag = tagged.getTagNo();
        switch (tag) {
            case 0:
                try {
                    return new Message(0, Envelope.fromObject(tagged.getObject()));
                } catch (IOException e) {
                    throw Message.unwrap(e);
                }
            case 1:
                return new Message(1, DERNull.INSTANCE);
            case 2:
                try {
                    return new Message(2, new DEROctetString(tagged.getObject().getEncoded()));
                } catch (IOException e) {
                    throw new RuntimeException(e.getMessage(), e);
                }
            case 3:
                return new Message(3, Direct.fromObject(tagged.getObject()));
            default:
                throw new IllegalStateException(Message.messages[3] + tag);
        }
    }

    public static MessageBuilder newBuilder()
    {
        return new MessageBuilder();
    }

    @Override
    public ASN1Primitive toASN1Primitive()
    {
        return new DERTaggedObject(this.kind, this.payload);
    }

    private static Exception unwrap(Exception e)
    {
        return e;
    }
}
