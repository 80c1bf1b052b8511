/*
 * Builds RSA key pairs and self-signed X.509 certificates so that tests get fresh key material
 * without any files. certificate signs a pair's public key with its own private key and adds any
 * extensions passed in.
 */
package app.tls;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/** Test keys and self-signed certificates made with BouncyCastle. */
public final class TestKeys {
	private TestKeys() {
	}

	public static KeyPair rsa() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		return generator.generateKeyPair();
	}

	/** A self-signed certificate of the key pair with the given extensions. */
	public static X509Certificate certificate(KeyPair keys, Extension... extensions) throws Exception {
		X500Name name = new X500Name("CN=test");
		long now = System.currentTimeMillis();
		// The serial number is the current time in milliseconds. Validity runs from one minute
		// (60_000 ms) before now to one hour (3_600_000 ms) after, so clock skew under a minute
		// does not make a fresh certificate not yet valid.
		JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now),
				new Date(now - 60_000), new Date(now + 3_600_000), name, keys.getPublic());
		for (Extension extension : extensions) {
			builder.addExtension(extension);
		}
		return new JcaX509CertificateConverter().getCertificate(
				builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
	}
}
