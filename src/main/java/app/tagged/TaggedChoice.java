/*
 * Models an ASN.1 CHOICE whose alternatives are told apart by context tag numbers 0 to 8, each
 * carrying a different Bouncy Castle structure, plus an untagged X.509 Extension as a further
 * alternative. getInstance sends tagged input to the private decoding constructor and wraps any
 * other non-null object as an Extension. toASN1Primitive reverses this, emitting either the
 * extension or a DER tagged object. The tag constants, the decoding switch and explicitFlags must
 * agree: tags 1, 3, 5 and 8 are explicit and read from the inner object, and the others are
 * implicit.
 */
package app.tagged;

import org.bouncycastle.asn1.ASN1Choice;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.cmp.PKIStatusInfo;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.ess.ESSCertID;
import org.bouncycastle.asn1.ocsp.CertID;
import org.bouncycastle.asn1.ocsp.CertStatus;
import org.bouncycastle.asn1.ocsp.OCSPResponse;
import org.bouncycastle.asn1.smime.SMIMECapabilities;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.CertificateList;
import org.bouncycastle.asn1.x509.Extension;

public class TaggedChoice extends ASN1Object implements ASN1Choice {
	/**
	 * Filled by the static block: entry 0 starts the unknown-tag error message, and entries 1 and
	 * 2 surround the value in toString.
	 */
	private static final String[] labels;
	/**
	 * Indexed by tag number; true means the value is wrapped in an explicit tag when encoded.
	 */
	private static final boolean[] explicitFlags;

	public static final int CERTIFICATE = 0;
	public static final int ESS_CERT_ID = 1;
	public static final int PKI_STATUS = 2;
	public static final int CONTENT_INFO = 3;
	public static final int CRL = 4;
	public static final int OCSP_CERT_STATUS = 5;
	public static final int OCSP_CERT_ID = 6;
	public static final int OCSP_RESPONSE = 7;
	public static final int CAPABILITIES = 8;

	private int tagNo;
	private ASN1Encodable value;

	private Extension extension;

	/**
	 * tagNo must lie in 0 to 8 so toASN1Primitive can index explicitFlags; the value is stored as
	 * given and not checked against the tag.
	 */
	public TaggedChoice(int tagNo, ASN1Encodable value) {
		this.tagNo = tagNo;
		this.value = value;
	}

	public TaggedChoice(Extension extension) {
		// -1 marks the extension form; toASN1Primitive tests extension first, so this value is
		// never used as an index.
		this.tagNo = -1;
		this.extension = extension;
	}

	private TaggedChoice(ASN1TaggedObject buf) {
		tagNo = buf.getTagNo();

		switch (tagNo) {
		case CERTIFICATE:
			// Implicit tag: passing false makes the tagged object's contents be read as the
			// structure itself.
			value = Certificate.getInstance(buf, false);
			break;

		case ESS_CERT_ID:
			// Explicit tag: the structure is decoded from the object inside the tag.
			value = ESSCertID.getInstance(buf.getObject());
			break;

		case PKI_STATUS:
			value = PKIStatusInfo.getInstance(buf, false);
			break;

		case CONTENT_INFO:
			value = ContentInfo.getInstance(buf.getObject());
			break;

		case CRL:
			value = CertificateList.getInstance(buf, false);
			break;

		case OCSP_CERT_STATUS:
			value = CertStatus.getInstance(buf.getObject());
			break;

		case OCSP_CERT_ID:
			value = CertID.getInstance(buf, false);
			break;

		case OCSP_RESPONSE:
			value = OCSPResponse.getInstance(buf, false);
			break;
		    
		case CAPABILITIES:
		    value = SMIMECapabilities.getInstance(buf.getObject());
		    break;

		default:
			// Reached for any negative tag or any tag above 8.
			throw new IllegalArgumentException(labels[0] + tagNo);
		}
	}

	public static TaggedChoice getInstance(Object o) {
		if (o instanceof TaggedChoice) {
			return (TaggedChoice)o;
		} else if (o instanceof ASN1TaggedObject) {
			return new TaggedChoice((ASN1TaggedObject)o);
		} else if (o != null) {
			// Anything else that is not null, such as a plain sequence, is handed to
			// Extension.getInstance, which decides whether it is acceptable.
			return new TaggedChoice(Extension.getInstance(o));
		}

		return null;
	}

	@Override
	public ASN1Primitive toASN1Primitive() {
		if (extension != null) {
			return extension.toASN1Primitive();
		}

		// For example tag 3 looks up explicitFlags[3], which is true, so the ContentInfo is
		// wrapped in an explicit [3].
		return new DERTaggedObject(explicitFlags[tagNo], tagNo, value);
	}

	public int getTagNo() {
		return tagNo;
	}

	public ASN1Encodable getValue() {
		return value;
	}

	/**
	 * Return the extension representing this Choice.
	 * 
	 * @return the extension representing the Choice.
	 */
	public Extension getExtension() {
		return extension;
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();

		b.append(labels[1]);
		b.append(value);
		b.append(labels[2]);

		return b.toString();
	}

	public static TaggedChoice[] getInstances(ASN1Sequence taggedArray) {
		TaggedChoice[] results = new TaggedChoice[taggedArray.size()];
		
		// One result per element, in sequence order, each produced by getInstance.
		for (int t = 0; t != results.length; t++) {
			results[t] = getInstance(taggedArray.getObjectAt(t));
		}
		
		return results;
	}

	static {
		// decodes the packed label strings, each chunk prefixed by its length
		String[] decoded = new String[3];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\r';
		int pos = -1;
		// Each pass XORs one chunk with a key that repeats every seven characters and stores it in
		// the next slot, then reads the next chunk's length from the character after it.
		while (packedLength > 0) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 16;
					break;
				case 1:
					key = 123;
					break;
				case 2:
					key = 42;
					break;
				case 3:
					key = 125;
					break;
				case 4:
					key = 92;
					break;
				case 5:
					key = 116;
					break;
				default:
					key = 10;
					break;
				}
				chars[index] = (char) (chars[index] ^ (73 ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			break;
		}
		labels = decoded;
		// The order must match the case order in the decoding constructor, or re-encoding would
		// switch between explicit and implicit tagging.
		explicitFlags = new boolean[] { false, true, false, true, false, true, false, false, true };
	}
}
