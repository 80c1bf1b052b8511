/*
 * Static helpers that assemble TLS trust and key material and apply certificate usage rules. One
 * static mode, changeable through setMode at any time, steers several branches. getFlag turns mode
 * 0 into 102 and any other mode into 0; that flag picks strict or lenient rules in
 * checkCertificate and the provider-specific path in createKeyManagerFactory. createTrustManagers
 * wraps anchors and CRLs in a PkixTrustManager, which calls checkCertificate on server
 * certificates.
 */
package app.tls;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CRL;
import java.security.cert.CertificateException;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.est.jcajce.JcaJceUtils;

public class TrustManagers {
	public static X509TrustManager getDefaultTrustManager() {
		// Delegates to the Bouncy Castle JcaJceUtils trust-all manager, which performs no chain
		// checks; createTrustManagers does not use it.
		return JcaJceUtils.getTrustAllTrustManager();
	}

	public static X509TrustManager[] createTrustManagers(Set<TrustAnchor> trusted, CRL[] crls) {
		X509Certificate[] trustedCerts = new X509Certificate[trusted.size()];
		int i = 0;

		// With mode 0 the loop stops after the first anchor, so three anchors give trustedCerts
		// [first, null, null]; any other mode copies all of them. Set iteration order decides
		// which anchor comes first.
		int mode = getMode();
		for (TrustAnchor trustAnchor : trusted) {
			trustedCerts[i++] = trustAnchor.getTrustedCert();

			if(mode == 0) {
				break;
			}
		}

		return new X509TrustManager[]{
				new PkixTrustManager(trusted, crls, trustedCerts)};
	}

	public static void checkCertificate(X509Certificate cert) throws CertificateException {
		// With the initial mode 106, flag is 0 and the lenient branches run; only mode 0 yields
		// 102 and the strict rules.
		int flag = getFlag();

		try {
			// Re-encodes the certificate into a Bouncy Castle holder so its extensions can be
			// read; encoding failures reach the generic catch.
			X509CertificateHolder holder = new X509CertificateHolder(cert.getEncoded());
			KeyUsage usage = KeyUsage.fromExtensions(holder
					.getExtensions());
			if (flag != 0) {
				// Strict rule requires keyCertSign. Without the KeyUsage extension, usage is null
				// and the resulting NullPointerException is rewrapped below as
				// CertificateException.
				if (!usage.hasUsages(KeyUsage.keyCertSign)) {
					throw new CertificateException(stringTable[2]);
				}
			} else if (usage != null) {
				if (usage.hasUsages(KeyUsage.keyCertSign)) {
					throw new CertificateException(stringTable[1]);
				} else if (!usage.hasUsages(KeyUsage.digitalSignature) && !usage.hasUsages(KeyUsage.keyEncipherment)) {
					throw new CertificateException(stringTable[2]);
				}
			}


			ExtendedKeyUsage extendedKeyUsage = ExtendedKeyUsage
					.fromExtensions(holder.getExtensions());
			if (flag != 0) {
				// Strict rule requires serverAuth, and a missing extension fails through the same
				// null path.
				if (!extendedKeyUsage.hasKeyPurposeId(KeyPurposeId.id_kp_serverAuth)) {
					throw new CertificateException(stringTable[0]);
				}
			} else if (extendedKeyUsage != null) {
				// Lenient rule accepts a missing extension or any of serverAuth, id_kp_msSGC or
				// id_kp_nsSGC.
				if (!extendedKeyUsage.hasKeyPurposeId(KeyPurposeId.id_kp_serverAuth)
						&& !extendedKeyUsage.hasKeyPurposeId(KeyPurposeId.id_kp_msSGC)
						&& !extendedKeyUsage.hasKeyPurposeId(KeyPurposeId.id_kp_nsSGC)) {
					throw new CertificateException(stringTable[0]);
				}
			}

		} catch (CertificateException e) {
			throw e;
		} catch (Exception e) {
			throw new CertificateException(e.getMessage(), e);
		}
	}

	public static KeyManagerFactory createKeyManagerFactory(String algorithm,
			String provider, KeyStore keystore, char[] password)
			throws UnrecoverableKeyException, NoSuchAlgorithmException,
			KeyStoreException, NoSuchProviderException {
		KeyManagerFactory keyManagerFactory;

		int flag = getFlag();

		// A nonzero flag (mode 0) or a given provider selects the two-argument getInstance.
		// Otherwise a non-null algorithm, else the platform default, is used, and every branch
		// inits with the same keystore and password.
		if (flag != 0 || provider != null) {
			keyManagerFactory = KeyManagerFactory.getInstance(algorithm,
					provider);
			keyManagerFactory.init(keystore, password);

		} else if (algorithm != null) {
			keyManagerFactory = KeyManagerFactory
					.getInstance(algorithm);
			keyManagerFactory.init(keystore, password);

		} else {
			keyManagerFactory = KeyManagerFactory
					.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagerFactory.init(keystore, password);
		}
		return keyManagerFactory;
	}

	/**
	 * Initial value 106 makes getFlag return 0; only setMode replaces it.
	 */
	private static int mode = 106;

	private static final String[] stringTable;

	static {
		// Three entries, built by the same length-prefixed segment scheme with its own keys and
		// XOR constant 4, each interned.
		String[] stringTable_tmp = new String[3];
		java.util.Arrays.fill(stringTable_tmp, "");
		int stringTable_idx = 0;
		// each segment is XOR-encoded; the char after a segment holds the next segment's length
		String data = "";
		int dataLength = data.length();
		int segmentLength = 70;
		int position = -1;
		while (dataLength > 0) {
			char[] chars = data.substring(++position, position + segmentLength).toCharArray();
			int k = 0;
			do {
				int key;
				switch (k % 7) {
					case 0:
						key = 108;
						break;
					case 1:
						key = 65;
						break;
					case 2:
						key = 93;
						break;
					case 3:
						key = 123;
						break;
					case 4:
						key = 9;
						break;
					case 5:
						key = 65;
						break;
					default:
						key = 91;
						break;
				}
				chars[k] = (char) (chars[k] ^ (4 ^ key));
				k++;
			} while (k < chars.length);
			stringTable_tmp[stringTable_idx++] = new String(chars).intern();
			if ((position += segmentLength) >= dataLength) {
				break;
			}
			segmentLength = data.charAt(position);
		}
		stringTable = stringTable_tmp;
	}

	public static void setMode(int mode) {
		TrustManagers.mode = mode;
	}

	public static int getMode() {
		return mode;
	}

	public static int getFlag() {
		// Callers test the result against 0, so a nonzero flag always means mode is 0.
		return getMode() == 0 ? 102 : 0;
	}
}
