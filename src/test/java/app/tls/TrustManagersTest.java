/*
 * Checks which server certificates TrustManagers.checkCertificate accepts. Certificates with no
 * usage extensions pass, as do those allowing digital signature and key encipherment for server
 * authentication. Certificates allowed to sign other certificates, limited to key agreement, or
 * meant only for client authentication are refused with CertificateException.
 */
package app.tls;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.security.KeyPair;
import java.security.cert.CertificateException;

import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TrustManagersTest {
	private static KeyPair keys;

	@BeforeAll
	static void makeKeys() throws Exception {
		keys = TestKeys.rsa();
	}

	private static Extension usage(int bits) throws Exception {
		return new Extension(Extension.keyUsage, true, new KeyUsage(bits).getEncoded());
	}

	private static Extension purpose(KeyPurposeId id) throws Exception {
		return new Extension(Extension.extendedKeyUsage, false, new ExtendedKeyUsage(id).getEncoded());
	}

	@Test
	void acceptsServerCertificates() throws Exception {
		// A certificate with neither a key usage nor an extended key usage extension passes.
		TrustManagers.checkCertificate(TestKeys.certificate(keys));
		TrustManagers.checkCertificate(TestKeys.certificate(keys,
				usage(KeyUsage.digitalSignature | KeyUsage.keyEncipherment), purpose(KeyPurposeId.id_kp_serverAuth)));
	}

	@Test
	void refusesCaCertificates() throws Exception {
		// keyCertSign is refused even though digitalSignature is also set.
		assertThrows(CertificateException.class, () -> TrustManagers.checkCertificate(
				TestKeys.certificate(keys, usage(KeyUsage.keyCertSign | KeyUsage.digitalSignature))));
	}

	@Test
	void refusesKeysThatCanNeitherSignNorEncipher() throws Exception {
		assertThrows(CertificateException.class,
				() -> TrustManagers.checkCertificate(TestKeys.certificate(keys, usage(KeyUsage.keyAgreement))));
	}

	@Test
	void refusesCertificatesForOtherPurposes() throws Exception {
		// A purpose of client authentication alone is refused, even with a usable digitalSignature
		// key usage.
		assertThrows(CertificateException.class, () -> TrustManagers.checkCertificate(
				TestKeys.certificate(keys, usage(KeyUsage.digitalSignature), purpose(KeyPurposeId.id_kp_clientAuth))));
	}
}
