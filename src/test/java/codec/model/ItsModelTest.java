/*
 * Round-trips the ASN.1 model classes of codec.model through their DER encoding. bundle builds a
 * SequenceBundle with every field set, and the tests check that decoding its bytes, or rebuilding
 * it from the decoded copy, gives the same bytes again. Further tests cover a handler that wraps
 * the bundle, CHOICE types selected by tag, bounded integers, the Flag enumeration, two-element
 * pairs and the tags that TagBuilder assigns.
 */
package codec.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Enumerated;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;
import org.junit.jupiter.api.Test;

class ItsModelTest {

    /**
     * Every builder setter gets a value, mostly distinct small numbers. setSecond gets an empty
     * entry list and setMeta a NULL, so the encoding also covers empty and null-valued members.
     */
    private static SequenceBundle bundle() throws Exception {
        return new SequenceBundleBuilder()
                .setHeader(new TagBuilder().setItem(new DEROctetString(new byte[] {1, 2})).build())
                .setBody(Registry.fromObject(new DEROctetString(new byte[] {9, 9, 9})))
                .setIndex(new BoundedIntAlpha(7))
                .setFooter(TypedPair.builder().setKey(new ASN1Integer(5)).setValue(TypedValue.fromObject(new DERUTF8String("d"))).build())
                .setContext(Context.fromObject(new ASN1Integer(1)))
                .setTable(Table.fromObject(new ASN1Integer(2)))
                .setExtras(new SlotListBuilder().addItems(Slot.fromObject(new ASN1Integer(3)), Slot.fromObject(new ASN1Integer(4))).build())
                .setFirst(new EntryListBuilder().addEntries(Entry.fromObject(new DERUTF8String("e"))).build())
                .setSecond(new EntryListBuilder().build())
                .setMeta(DERNull.INSTANCE)
                .setLookup(Lookup.fromObject(new DEROctetString(new byte[] {4})))
                .setSettings(TaggedChoice.builder().setTagNo(TaggedChoice.TAG_ONE).setChoice(new ASN1Integer(6)).build())
                .build();
    }

    @Test
    void decodesTheEncodingOfABundleIntoTheSameFields() throws Exception {
        byte[] encoded = bundle().getEncoded();
        SequenceBundle decoded = SequenceBundle.fromObject(ASN1Primitive.fromByteArray(encoded));

        // Byte equality of the re-encoding is the main check, since any field lost or reordered
        // while decoding would change the bytes.
        assertArrayEquals(encoded, decoded.getEncoded());
        // The getters are checked against values set in bundle: a tag number of 2,
        // TaggedChoice.TAG_ONE and the key 5 of the pair passed to setFooter.
        assertEquals(2, ((DERTaggedObject) decoded.getVersion().toASN1Primitive()).getTagNo());
        assertEquals(TaggedChoice.TAG_ONE, decoded.getExtras().getTagNo());
        assertEquals(5, decoded.getIssuer().getKey().intValueExact());
        // Copying through the builder's copy constructor must also keep every field, giving the
        // same bytes a third time.
        assertArrayEquals(encoded, new SequenceBundleBuilder(decoded).build().getEncoded());
    }

    @Test
    void decodesACertificateAroundTheBundle() throws Exception {
        SequenceBundle bundle = bundle();
        // The handler is built around the bundle above, and HandlerWrapper decodes its bytes; only
        // the handler inside the wrapper is compared, byte for byte.
        AttributeHandler handler = new HandlerBuilder().setNumber(new ASN1Integer(3)).setTokenHolder(Flag.on)
                .setDescriptor(Descriptor.fromObject(new DEROctetString(new byte[8])))
                .setBundle(bundle).setSupplement(Supplement.fromObject(DERNull.INSTANCE)).build();
        byte[] encoded = handler.getEncoded();

        HandlerWrapper wrapper = HandlerWrapper.fromObject(ASN1Primitive.fromByteArray(encoded));

        assertArrayEquals(encoded, wrapper.getHandler().getEncoded());
    }

    @Test
    void taggedChoiceReadsEachAlternativeAndRefusesOthers() {
        ASN1Encodable value = new ASN1Integer(42);
        // DERTaggedObject(int, value) is explicit, so tag 0 keeps the integer whole inside the
        // tag, and getChoice returns it unchanged.
        TaggedChoice zero = TaggedChoice.fromObject(new DERTaggedObject(0, value));
        TaggedChoice two = TaggedChoice.fromObject(new DERTaggedObject(2, new DEROctetString(new byte[] {7})));

        assertEquals(0, zero.getTagNo());
        assertEquals(value, zero.getChoice().toASN1Primitive());
        assertTrue(two.getChoice() instanceof DEROctetString);
        // Tag 3 is not an alternative of this TaggedChoice, so decoding refuses it.
        assertThrows(IllegalArgumentException.class, () -> TaggedChoice.fromObject(new DERTaggedObject(3, value)));
    }

    @Test
    void messageParsesItsAlternativesAndChecksThePayloadKind() throws Exception {
        Message direct = Message.newBuilder().setDirect(Direct.fromObject(new ASN1Integer(8))).build();
        Message parsed = Message.parse(ASN1Primitive.fromByteArray(direct.getEncoded()));
        // Tag 1 with a NULL body parses as the empty alternative and encodes back to the same
        // tagged NULL.
        Message none = Message.parse(new DERTaggedObject(1, DERNull.INSTANCE));

        assertEquals(direct.toASN1Primitive(), parsed.toASN1Primitive());
        assertEquals(new DERTaggedObject(1, DERNull.INSTANCE), none.toASN1Primitive());
        // The constructor checks that the payload kind matches its tag, so an octet string under
        // tag 1 is refused with IllegalArgumentException; an unknown tag met in parse gives
        // IllegalStateException instead.
        assertThrows(IllegalArgumentException.class, () -> new Message(1, new DEROctetString(new byte[0])));
        assertThrows(IllegalStateException.class, () -> Message.parse(new DERTaggedObject(4, DERNull.INSTANCE)));
    }

    @Test
    void replyMessageReadsASummaryAndIgnoresUnknownTags() throws Exception {
        Summary summary = new ChoiceListBuilder().addItems(Choice.fromObject(new ASN1Integer(1))).build();
        ReplyMessage reply = ReplyMessage.newBuilder().setSummary(summary).build();

        ReplyMessage parsed = ReplyMessage.parse(ASN1Primitive.fromByteArray(reply.getEncoded()));

        assertEquals(reply.toASN1Primitive(), parsed.toASN1Primitive());
        // Unlike Message.parse, ReplyMessage.parse returns null for tag 2 instead of throwing.
        assertNull(ReplyMessage.parse(new DERTaggedObject(2, DERNull.INSTANCE)));
        // wrapPayload puts the DER bytes of the integer, 02 01 09, into an octet string under tag
        // 3, so the payload travels as opaque bytes.
        assertEquals(new DERTaggedObject(3, new DEROctetString(new ASN1Integer(9).getEncoded())),
                ReplyMessage.newBuilder().wrapPayload(new ASN1Integer(9)).build().toASN1Primitive());
    }

    @Test
    void boundedIntegersKeepTheirRanges() {
        // BoundedInt16 accepts 0 to 65535 and BoundedInt8 accepts 0 to 255; one past either end is
        // refused, and both ends are checked.
        assertEquals(new ASN1Integer(65535), BoundedInt16.fromObject(new ASN1Integer(65535)).toASN1Primitive());
        assertThrows(IllegalArgumentException.class, () -> new BoundedInt16(65536));
        assertThrows(IllegalArgumentException.class, () -> new BoundedInt16(-1));
        assertThrows(IllegalArgumentException.class, () -> new BoundedInt8(256));
        assertThrows(IllegalArgumentException.class, () -> new BoundedInt8(-1));
        assertEquals(new ASN1Integer(255), BoundedInt8.fromObject(new ASN1Integer(255)).toASN1Primitive());
    }

    @Test
    void flagKnowsOnlyItsTwoValues() {
        // Flag.of returns the shared constants, so identity comparison works; enumerated values
        // other than 0 and 1 are refused.
        assertSame(Flag.on, Flag.of(new ASN1Enumerated(1)));
        assertSame(Flag.off, Flag.of(new ASN1Enumerated(0)));
        assertThrows(IllegalArgumentException.class, () -> Flag.of(new ASN1Enumerated(2)));
    }

    @Test
    void pairsDecodeTheirTwoElements() throws Exception {
        // The first element of pair is itself a two-integer sequence, which KeyValuePair must
        // decode and re-encode unchanged.
        DERSequence pair = new DERSequence(new ASN1Encodable[] {new DERSequence(new ASN1Encodable[] {new ASN1Integer(1), new ASN1Integer(2)}), new ASN1Integer(3)});
        DERSequence record = new DERSequence(new ASN1Encodable[] {new ASN1Integer(4), new DERUTF8String("x")});

        assertEquals(pair, KeyValuePair.fromObject(pair).toASN1Primitive());
        assertEquals(record, PairRecord.fromObject(record).toASN1Primitive());
    }

    @Test
    void tagBuilderGivesEachAlternativeItsOwnTag() {
        // These anonymous implementations both encode as NULL, so only the interface each one
        // implements can decide the tag that TagBuilder gives it.
        TagZeroItem zero = new TagZeroItem() {
            public ASN1Primitive toASN1Primitive() { return DERNull.INSTANCE; }
        };
        TagOneItem one = new TagOneItem() {
            public ASN1Primitive toASN1Primitive() { return DERNull.INSTANCE; }
        };
        int[] tags = {
            ((DERTaggedObject) new TagBuilder().setItem(zero).build().toASN1Primitive()).getTagNo(),
            ((DERTaggedObject) new TagBuilder().setItem(one).build().toASN1Primitive()).getTagNo(),
            ((DERTaggedObject) new TagBuilder().setItem(new DEROctetString(new byte[1])).build().toASN1Primitive()).getTagNo(),
            ((DERTaggedObject) new TagBuilder().setNull().build().toASN1Primitive()).getTagNo(),
            ((DERTaggedObject) new TagBuilder().setBytes(new byte[1]).build().toASN1Primitive()).getTagNo()};
        // Five distinct numbers show that each kind of item, as well as setNull and setBytes, gets
        // its own tag, even where the inner values encode alike.
        assertEquals(5, Arrays.stream(tags).distinct().count());
    }
}
