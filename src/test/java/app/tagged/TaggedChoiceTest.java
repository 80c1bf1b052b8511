/*
 * Tests TaggedChoice, which reads a tagged ASN.1 value into one of several alternative types
 * chosen by tag number, or reads an untagged Extension, and encodes it back unchanged. A sequence
 * of three differently tagged values is decoded and compared with the originals. An Extension
 * round-trips with tag number -1, and a tag that is not listed is refused.
 */
package app.tagged;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.cmp.PKIStatus;
import org.bouncycastle.asn1.cmp.PKIStatusInfo;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.ess.ESSCertID;
import org.bouncycastle.asn1.x509.Extension;
import org.junit.jupiter.api.Test;

class TaggedChoiceTest {

    @Test
    void readsTokensOfExplicitAndImplicitAlternativesAndWritesThemBack() throws Exception {
        // Tag 3 is explicit, so the ContentInfo keeps its own SEQUENCE header inside the tag; tag
        // 2 below is implicit and replaces the PKIStatusInfo header, so the reader must know which
        // tags are implicit to rebuild each value.
        DERTaggedObject content = new DERTaggedObject(true, 3, new ContentInfo(CMSObjectIdentifiers.data, new DEROctetString(new byte[] {1})));
        DERTaggedObject status = new DERTaggedObject(false, 2, new PKIStatusInfo(PKIStatus.granted));
        DERTaggedObject certId = new DERTaggedObject(true, 1, new ESSCertID(new byte[20]));

        // The sequence is encoded and parsed back first, so TaggedChoice sees generic parsed
        // objects rather than the typed objects built above.
        TaggedChoice[] tokens = TaggedChoice.getInstances(
                (org.bouncycastle.asn1.ASN1Sequence) ASN1Primitive.fromByteArray(new DERSequence(new ASN1Encodable[] {content, status, certId}).getEncoded()));

        assertEquals(3, tokens.length);
        assertTrue(tokens[0].getValue() instanceof ContentInfo);
        assertTrue(tokens[1].getValue() instanceof PKIStatusInfo);
        assertTrue(tokens[2].getValue() instanceof ESSCertID);
        assertEquals(content, tokens[0].toASN1Primitive());
        assertEquals(status, tokens[1].toASN1Primitive());
        assertEquals(certId, tokens[2].toASN1Primitive());
    }

    @Test
    void readsAnExtensionAsTheUntaggedForm() {
        Extension extension = new Extension(Extension.keyUsage, true, new DEROctetString(new byte[] {3, 2, 1, 6}));

        TaggedChoice token = TaggedChoice.getInstance(extension.toASN1Primitive());

        // -1 marks the untagged Extension alternative.
        assertEquals(-1, token.getTagNo());
        assertEquals(extension, token.getExtension());
        assertEquals(extension.toASN1Primitive(), token.toASN1Primitive());
        // getInstance returns a TaggedChoice argument as the same object instead of building a new
        // one.
        assertSame(token, TaggedChoice.getInstance(token));
    }

    @Test
    void refusesAnUnknownTag() {
        assertThrows(IllegalArgumentException.class, () -> TaggedChoice.getInstance(new DERTaggedObject(9, new DEROctetString(new byte[0]))));
    }
}
