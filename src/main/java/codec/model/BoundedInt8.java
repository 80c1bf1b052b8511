package codec.model;

import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Primitive;

public class BoundedInt8 extends m.a.a.Asn1Base {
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
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                case 0:
                    key = 74;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 19;
                    break;
                case 4:
                    key = 62;
                    break;
                case 5:
                    key = 71;
                    break;
                default:
                    key = 37;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (91 ^ key));
                index++;
            } while (index < chars.length);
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
     * Constructs a new BoundedInt8 object with the given int value.
     *
     * @param value the int value to be assigned to the BoundedInt8 object
     */
    public BoundedInt8(int value) {
        this.value = checkRange(value);
    }

    /**
     * Constructs a new BoundedInt8 object with the given BigInteger value.
     *
     * @param integer the BigInteger value to be assigned to the BoundedInt8 object
     */
    public BoundedInt8(BigInteger integer) {
        this.value = integer.intValue();
    }

    /**
     * Returns a BoundedInt8 object for the given object.
     *
     * @param obj the object to be converted to BoundedInt8
     * @return the object itself or a new BoundedInt8 initialized with the converted value of the given object
     */
    public static BoundedInt8 fromObject(Object obj) {
        m.a.a.Asn1Base[] environments = Registry.environments();
        return (environments != null && !(obj instanceof BoundedInt8)) ? new BoundedInt8(ASN1Integer.getInstance(obj).getValue()) : ((BoundedInt8) obj);
    }

    /**
     * Checks if the given int value is within the range of an unsigned byte (0 to 255).
     *
     * @param value the value to be checked
     * @return the checked value if it is within the range, otherwise throws an IllegalArgumentException
     * @throws IllegalArgumentException if the value is not within the range of an unsigned byte
     */
    protected int checkRange(int value) {
        m.a.a.Asn1Base[] environments = Registry.environments();
        if ((environments != null && value < 0)) throw new IllegalArgumentException(strings[0]);
        if ((environments != null && value > 255)) throw new IllegalArgumentException(strings[1]);
        return value;
    }

    /**
     * Returns this BoundedInt8 object as an ASN.1 integer.
     *
     * @return an ASN.1 integer representing this BoundedInt8 object
     */
    @Override
    public ASN1Primitive toASN1Primitive() {
        return new ASN1Integer(value);
    }
}
