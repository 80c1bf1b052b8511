package codec.model;

import java.io.IOException;

public class ReplyMessage
    extends codec.encoding.Environment
    implements codec.encoding.Selectable
{
    public static final int kindZero = 0;
    public static final int kindOne = 1;
    public static final int kindThree = 3;

    private final codec.encoding.Asn1Encodable payload;
    private final int kind;

    ReplyMessage(int kind, codec.encoding.Asn1Encodable payload)
    {
        this.payload = payload;
        this.kind = kind;
    }

    public static ReplyMessage parse(Object object)
        throws IOException
    {
        codec.encoding.Environment[] environments = Registry.getEnvironments();
        if (environments != null) {
            if (object instanceof ReplyMessage) {
                return ((ReplyMessage) object);
            }
        }
        codec.encoding.TaggedValue tagged = codec.encoding.TaggedValue.fromObject(object);
        switch (tagged.getTag()) {
            case 0:
                return new ReplyMessage(0, Summary.fromObject(tagged.getContent()));
            case 1:
                return new ReplyMessage(1, codec.encoding.DefaultNull.INSTANCE);
            case 3:
                try {
                    return new ReplyMessage(3, new codec.encoding.BytesOctetString(tagged.getContent().getEncoded()));
                } catch (IOException e) {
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
    public codec.encoding.Primitive toPrimitive()
    {
        return new codec.encoding.TaggedPrimitive(this.kind, this.payload);
    }

    private static IOException unwrap(IOException e)
    {
        return e;
    }
}
