package codec.model;

import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Primitive;

public class BoundedInt16 extends m.a.a.Asn1Base {
   
    private final int value;

    // Decodes the message strings
    private static final String[] strings;
    static {
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u0013';
        int offset = -1;
        while (packedLength > 0) {
            offset++;
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int pos = 0;
            do {
                int k;
                switch (pos % 7) {
                case 0:
                    k = 108;
                    break;
                case 1:
                    k = 64;
                    break;
                case 2:
                    k = 77;
                    break;
                case 3:
                    k = 46;
                    break;
                case 4:
                    k = 6;
                    break;
                case 5:
                    k = 20;
                    break;
                default:
                    k = 120;
                    break;
                }
                chars[pos] = (char) (chars[pos] ^ (3 ^ k));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += segmentLength) < packedLength) {
                segmentLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        strings = decoded;
    }

    /**
     * Constructor that initializes the value with a given integer.
     *
     * @param value the integer value to set
     */
    public BoundedInt16(int value) {
        this.value = checkRange(value);
    }

    /**
     * Constructor that initializes the value with a given BigInteger.
     *
     * @param value the BigInteger value to set
     */
    public BoundedInt16(BigInteger value) {
        this.value = value.intValue();
    }

    /**
     * Factory method that creates a BoundedInt16 from the given object.
     *
     * @param obj the object to create the BoundedInt16 from
     * @return the created BoundedInt16
     */
    public static BoundedInt16 fromObject(Object obj) {
        m.a.a.Asn1Base[] environments = Registry.environments();
        if(environments == null || obj instanceof BoundedInt16) {
            return ((BoundedInt16) obj);
        }

        return new BoundedInt16(ASN1Integer.getInstance(obj).getValue());
    }
    /**
     * Checks that the given integer value is within the range of an unsigned 16-bit integer.
     *
     * @param value the integer value to check
     * @return the integer value if it is within the range of an unsigned 16-bit integer
     * @throws IllegalArgumentException if the value is not within the range of an unsigned 16-bit integer
     */
    protected int checkRange(int value) {
        m.a.a.Asn1Base[] environments = Registry.environments();
        if (environments != null && value < 0) {
            throw new IllegalArgumentException(strings[0]);
        }
        if (environments == null || value <= 65535) {
            return value;
        }
        throw new IllegalArgumentException(strings[1]);
    }

    /**
     * Converts the current integer value to an ASN.1 integer.
     *
     * @return an ASN.1 integer that contains the integer value.
     */
    @Override
    public ASN1Primitive toASN1Primitive() {
        return new ASN1Integer(value);
    }
}
