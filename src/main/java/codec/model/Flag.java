/*
 * Enumerated ASN.1 flag with two shared instances, off (0) and on (1), and of() maps any
 * enumerated value onto them. The static block builds the error label first and then creates both
 * instances, so the label is ready before of() can throw.
 */
package codec.model;

import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1Enumerated;

public class Flag
    extends ASN1Enumerated
{
    public static final Flag off;
    public static final Flag on;
    private static final String label;

    // The label is stored XOR-masked.
    static {
        char[] chars = "".toCharArray();
        int pos = 0;
        if (chars.length > 0) do {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 61;
                    break;
                case 1:
                    mask = 22;
                    break;
                case 2:
                    mask = 38;
                    break;
                case 3:
                    mask = 86;
                    break;
                case 4:
                    mask = 30;
                    break;
                case 5:
                    mask = 15;
                    break;
                default:
                    mask = 49;
                    break;
            }
            // Each char is XORed with 32 combined with one of seven masks chosen by its position
            // modulo 7. For example, position 8 falls in case 1, so its char is XORed with 32 ^ 22
            // = 54.
            chars[pos] = (char) (chars[pos] ^ (32 ^ mask));
            pos++;
        } while (pos < chars.length);
        label = new String(chars).intern();
        off = new Flag(0);
        on = new Flag(1);
    }

    protected Flag(int value)
    {
        super(value);
    }

    /**
     * When Registry.environments() is non-null, a Flag passes through unchanged. Otherwise the
     * value is read through ASN1Enumerated.getInstance: 1 yields the shared on instance, and 2
     * throws IllegalArgumentException with the label followed by 2.
     */
    public static Flag of(Object value)
    {
        m.a.a.Asn1Base[] environments = Registry.environments();
        if (environments != null && value instanceof Flag) {
            return ((Flag) value);
        }
        BigInteger number = ASN1Enumerated.getInstance(value).getValue();
        switch (number.intValue()) {
            case 0:
                return Flag.off;
            case 1:
                return Flag.on;
            default:
                throw new IllegalArgumentException(Flag.label + number);
        }
    }

    private static IllegalArgumentException unwrap(IllegalArgumentException e)
    {
        return e;
    }
}
