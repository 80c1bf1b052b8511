/*
 * Drives the MIME parsing and CMS writing code of app.stream against real BouncyCastle CMS
 * objects. The parsing tests feed a message through DefaultStreamFactory and collect each body the
 * parser passes on, as content type plus text. The writer tests build enveloped or signed output
 * through ProcessingContext and SealingSink, then read it back with BouncyCastle to decrypt or
 * verify it. One RSA key pair, a self-signed certificate for it and a digest provider are made
 * once and shared by all tests.
 */
package app.stream;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSEnvelopedDataStreamGenerator;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataStreamGenerator;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.DigestCalculatorProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.util.Strings;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.io.Streams;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.io.Connection;
import app.io.Describable;
import app.tls.TestKeys;

class SmimeTest {
	private static KeyPair keys;
	private static X509Certificate certificate;
	private static DigestCalculatorProvider digests;

	@BeforeAll
	static void makeKeys() throws Exception {
		keys = TestKeys.rsa();
		certificate = TestKeys.certificate(keys);
		// This one provider serves both the parser's digests in parse and the signer info builder
		// of the signing test.
		digests = new JcaDigestCalculatorProviderBuilder().build();
	}

	/** Collects the plain bodies that the parser hands on. */
	private static final class Bodies extends AbstractArchiveReader {
		/**
		 * Each entry is the connection's content type, a colon, and the whole body decoded as
		 * UTF-8, in the order readBody was called.
		 */
		final List<String> bodies = new ArrayList<>();

		@Override
		public void readBody(Describable describable, Connection connection, InputStream inputStream) throws IOException {
			bodies.add(connection.getContentType() + ":" + new String(Streams.readAll(inputStream), StandardCharsets.UTF_8));
		}
	}

	/**
	 * Turns the message text into UTF-8 bytes, runs it through the factory's writer into a fresh
	 * Bodies reader, and returns what that reader collected; an empty list means no body was
	 * delivered.
	 */
	private static List<String> parse(String message) throws IOException {
		Bodies bodies = new Bodies();
		new DefaultStreamFactory("7bit", digests)
				.createWriter(new ByteArrayInputStream(message.getBytes(StandardCharsets.UTF_8))).write(bodies);
		return bodies.bodies;
	}

	@Test
	void parsesPlainContent() throws IOException {
		// For a single-part message the headers end at the blank line, and the one entry joins the
		// header's type with the body, giving "text/plain:hello".
		assertEquals(List.of("text/plain:hello"), parse("Content-Type: text/plain\r\n\r\nhello"));
	}

	@Test
	void parsesTheSignedPartOfMultipartSigned() throws IOException {
		String message = "Content-Type: multipart/signed; micalg=\"sha-256\"; boundary=\"B\"\r\n\r\nB\r\n"
				+ "Content-Type: text/plain\r\n\r\nsigned text\r\n--B\r\nContent-Type: application/pkcs7-signature\r\n\r\nxx\r\n--B--\r\n";
		// the first part goes through the digests of micalg; the empty rest of its boundary line ends the
		// parse before the signature part, as the hidden end line is empty (MimeParser:127)
		assertEquals(List.of("text/plain:signed text"), parse(message));
	}

	@Test
	void envelopedWriterEncryptsForTheRecipient() throws Exception {
		CMSEnvelopedDataStreamGenerator generator = new CMSEnvelopedDataStreamGenerator();
		generator.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(certificate));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// With an empty header map, out ends up holding nothing but the enveloped CMS structure,
		// which is why CMSEnvelopedData can parse it directly below.
		ProcessingContext context = new ProcessingContext(Collections.emptyMap(), generator, "binary");

		// The enveloped structure is finished only when the content stream closes at the end of
		// this block, so out is read after it.
		try (OutputStream content = context.build(out, new JceCMSContentEncryptorBuilder(CMSAlgorithm.AES128_CBC).build()).openOutput()) {
			content.write(Strings.toByteArray("secret text"));
		}

		RecipientInformation recipient = new CMSEnvelopedData(out.toByteArray()).getRecipientInfos().getRecipients().iterator().next();
		assertArrayEquals(Strings.toByteArray("secret text"), recipient.getContent(new JceKeyTransEnvelopedRecipient(keys.getPrivate())));
		// header entries are joined to their values by the hidden, empty separator: the header lines cannot be read
		assertThrows(StringIndexOutOfBoundsException.class,
				() -> new ProcessingContext(Map.of("Content-Type", "application/pkcs7-mime"), generator, "binary").build(out, null));
	}

	@Test
	void signedWriterAppendsADetachedSignature() throws Exception {
		CMSSignedDataStreamGenerator generator = new CMSSignedDataStreamGenerator();
		generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(digests)
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate()), certificate));
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		// As with the enveloped case, the signature is emitted only when the content stream
		// closes, so out is complete only after this block.
		try (OutputStream content = new SealingSink(Collections.emptyMap(), "7bit", generator, "B0UND", out).openOutput()) {
			content.write(Strings.toByteArray("signed text"));
		}

		// the hidden labels around the marker are empty: content, marker, Base64 signature, marker
		String written = Strings.fromByteArray(out.toByteArray());
		assertTrue(written.startsWith("signed textB0UND"));
		// The signature text lies between the two markers: "signed text" is 11 characters and
		// "B0UND" 5, so decoding starts at index 16 and stops 5 characters before the end.
		byte[] signature = Base64.decode(written.substring("signed textB0UND".length(), written.length() - "B0UND".length()));
		// The signature is detached, so the same content bytes are supplied again to rebuild the
		// signed data for verification.
		CMSSignedData signed = new CMSSignedData(new CMSProcessableByteArray(Strings.toByteArray("signed text")), signature);
		SignerInformation signer = signed.getSignerInfos().getSigners().iterator().next();
		assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(certificate)));
	}
}
