/*
 * Tests DerWriter, which writes a value by walking a definition built from Asn1Builder, one
 * component at a time. The expected bytes follow OER rules: fixed-size types carry no tag or
 * length, and a preamble octet leads a sequence that has optional parts or an extension marker.
 */
package asn1.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;

import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Enumerated;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.util.encoders.Hex;
import org.junit.jupiter.api.Test;

/**
 * Definitions are built with Asn1Builder directly: Asn1Constants parses its integer bounds from
 * hidden strings and does not load, so bounded integers and CHOICE (through BitWriter) stop there,
 * and a presence bitmap stops at DerWriter's emptied tag masks.
 */
class DerWriterTest {

    /**
     * The enumeration has three alternatives, and only the last has an explicit number, 200; the
     * tests write 1 and 200 successfully, and 5 is refused.
     */
    private static Asn1Builder enumeration() {
        return new Asn1Builder(Asn1Type.ENUMERATED).withComponents(List.<Object>of(
                new Asn1Builder(Asn1Type.EMPTY), new Asn1Builder(Asn1Type.EMPTY),
                new Asn1Builder(Asn1Type.EMPTY).withNumber(BigInteger.valueOf(200))));
    }

    private static byte[] write(ASN1Encodable value, Asn1Builder definition) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DerWriter.forStream(out).writeElement(value, definition.build());
        return out.toByteArray();
    }

    @Test
    void writesASequenceOfRequiredFieldsInOer() throws Exception {
        Asn1Builder definition = new Asn1Builder(Asn1Type.SEQUENCE).withComponents(
                new Asn1Builder(Asn1Type.INTEGER), new Asn1Builder(Asn1Type.UTF_STRING), new Asn1Builder(Asn1Type.BOOLEAN),
                new Asn1Builder(Asn1Type.OCTET_STRING).fixedLength(2), enumeration(),
                new Asn1Builder(Asn1Type.SEQUENCE_OF).withComponents(new Asn1Builder(Asn1Type.INTEGER)));
        DERSequence value = new DERSequence(new ASN1Encodable[] {
            new ASN1Integer(300), new DERUTF8String("hi"), ASN1Boolean.TRUE, new DEROctetString(new byte[] {1, 2}),
            new ASN1Enumerated(1), new DERSequence(new ASN1Encodable[] {new ASN1Integer(1), Asn1Value.wrap(new ASN1Integer(2))})});

        // The bytes break down as follows: 02 01 2c is 300 after a length octet; 02 68 69 is "hi";
        // ff is TRUE; 01 02 are the fixed-length octets with no length; 01 is the enumerated
        // value; and 01 02 counts two items before 01 01 and 01 02. No preamble comes first
        // because every field is required.
        assertArrayEquals(Hex.decode("02012c026869ff010201010201010102"), write(value, definition));
    }

    @Test
    void extensionMarkerOnlySetsTheExtensionBit() throws Exception {
        Asn1Builder definition = new Asn1Builder(Asn1Type.SEQUENCE).withComponents(
                new Asn1Builder(Asn1Type.INTEGER), new Asn1Builder(Asn1Type.OPEN_TYPE));
        // The OPEN_TYPE component makes the sequence extensible, so a preamble octet 00 comes
        // first, with its extension bit clear since no extension is written; 01 05 then encodes
        // the integer.
        assertArrayEquals(Hex.decode("000105"), write(new DERSequence(new ASN1Integer(5)), definition));
    }

    @Test
    void leavesOutAnAbsentDefaultField() throws Exception {
        Asn1Builder definition = new Asn1Builder(Asn1Type.SEQUENCE).withComponents(new Asn1Builder(Asn1Type.INTEGER),
                new ListWrapper(List.<Object>of(new Asn1Builder(Asn1Type.INTEGER).withValue(new ASN1Integer(5)))));
        // The preamble 00 has the presence bit of the default field clear, and only the first
        // integer follows, as 01 01.
        assertArrayEquals(Hex.decode("000101"), write(new DERSequence(new ASN1Encodable[] {
            new ASN1Integer(1), Asn1Value.ABSENT}), definition));
    }

    @Test
    void writesLargeEnumerationValuesWithALengthOctet() throws Exception {
        // 200 needs more than a single short-form octet, so 82 says two content octets follow, and
        // 00 c8 is 200 with a sign octet; the enumerated 1 in the first test fits in the single
        // octet 01.
        assertArrayEquals(Hex.decode("8200c8"), write(new ASN1Enumerated(200), enumeration()));
        assertThrows(IllegalArgumentException.class, () -> write(new ASN1Enumerated(5), enumeration()));
    }

    @Test
    void refusesAnAbsentRequiredField() {
        Asn1Builder definition = new Asn1Builder(Asn1Type.SEQUENCE).withComponents(new Asn1Builder(Asn1Type.INTEGER));
        assertThrows(IllegalStateException.class,
                () -> write(new DERSequence(new ASN1Encodable[] {Asn1Value.ABSENT}), definition));
    }
}
