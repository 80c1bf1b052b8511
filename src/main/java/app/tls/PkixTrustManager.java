/*
 * Validates TLS peer certificate chains by building a PKIX path from the chain's first certificate
 * to the configured trust anchors. Both check methods go through buildPath, which puts the
 * received chain in an in-memory CertStore. When CRLs were supplied, it adds them as a second
 * store and switches revocation checking on. Server chains also pass
 * TrustManagers.checkCertificate. Other security failures are rewrapped as CertificateException
 * with a prefix from the static table, which also supplies the store types and provider names.
 */
package app.tls;

import java.security.GeneralSecurityException;
import java.security.cert.CRL;
import java.security.cert.CertPathBuilder;
import java.security.cert.CertStore;
import java.security.cert.CertificateException;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.PKIXCertPathValidatorResult;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Set;

import javax.net.ssl.X509TrustManager;

final class PkixTrustManager implements X509TrustManager {
	final Set anchors;
	/**
	 * When null, buildPath turns revocation checking off; otherwise these CRLs are offered to the
	 * builder as an extra CertStore.
	 */
	final CRL[] crls;
	final X509Certificate[] trustedCerts;

	PkixTrustManager(Set trustAnchors, CRL[] crlList, X509Certificate[] list) {
		anchors = trustAnchors;
		crls = crlList;
		trustedCerts = list;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		try {
			buildPath(chain);
		} catch (CertificateException e) {
			throw e;
		} catch (GeneralSecurityException e) {
			throw new CertificateException(stringTable[3] + e.getMessage(), e);
		}
	}

	/**
	 * An empty chain throws ArrayIndexOutOfBoundsException from chain[0], which neither caller
	 * catches. An empty anchor set makes the PKIXBuilderParameters constructor throw
	 * InvalidAlgorithmParameterException, which callers wrap.
	 */
	private PKIXCertPathValidatorResult buildPath(X509Certificate[] chain)
			throws GeneralSecurityException {
		CertStore certStore = CertStore.getInstance(stringTable[4],
				new CollectionCertStoreParameters(Arrays.asList(chain)), stringTable[0]);
		CertPathBuilder certPathBuilder = CertPathBuilder.getInstance(stringTable[5], stringTable[2]);
		X509CertSelector certSelector = new X509CertSelector();
		// The built path must end at chain[0], the peer's own certificate; the other chain entries
		// only serve as intermediates found through the store.
		certSelector.setCertificate(chain[0]);
		PKIXBuilderParameters pkixBuilderParameters = new PKIXBuilderParameters(
				anchors, certSelector);

		pkixBuilderParameters.addCertStore(certStore);
		if (crls != null) {
			pkixBuilderParameters.setRevocationEnabled(true);
			pkixBuilderParameters.addCertStore(CertStore.getInstance(stringTable[1],
					new CollectionCertStoreParameters(Arrays.asList(crls))));
		} else {
			pkixBuilderParameters.setRevocationEnabled(false);
		}
		// Callers ignore the returned value and rely only on whether an exception is thrown.
		return (PKIXCertPathValidatorResult) certPathBuilder
				.build(pkixBuilderParameters);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain,
								   String authType) throws CertificateException {

		try {
			buildPath(chain);

			// Runs only after a path was found, and authType plays no part in either check.
			TrustManagers.checkCertificate(chain[0]);
		} catch (CertificateException e) {
			throw e;
		} catch (GeneralSecurityException e) {
			throw new CertificateException(stringTable[3] + e.getMessage(), e);
		}
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		// Returns a copy, so changes to the returned array do not reach trustedCerts; null slots
		// left by createTrustManagers are copied as they are.
		X509Certificate[] certs = new X509Certificate[trustedCerts.length];
		System.arraycopy(trustedCerts, 0, certs, 0, certs.length);
		return certs;
	}

	private static final String[] stringTable;

	static {
		// Six slots: the first loop fills entries in order, and the second continues from the
		// index the first one reached.
		String[] stringTable_tmp = new String[6];
		java.util.Arrays.fill(stringTable_tmp, "");
		int stringTable_idx = 0;
		// each segment is XOR-encoded; the char after a segment holds the next segment's length
		String data = "";
		int dataLength = data.length();
		int segmentLength = 2;
		int position = -1;
		while (dataLength > 0) {
			// Position starts at -1 so the pre-increment gives 0. After a 2-char segment at
			// indices 0 and 1, position lands on the length char at 2, and the next pre-increment
			// starts the next segment at 3.
			char[] chars = data.substring(++position, position + segmentLength).toCharArray();
			int k = 0;
			do {
				int key;
				// The key cycles with period seven over k and is combined with this loop's own
				// constant before the XOR.
				switch (k % 7) {
					case 0:
						key = 77;
						break;
					case 1:
						key = 103;
						break;
					case 2:
						key = 98;
						break;
					case 3:
						key = 98;
						break;
					case 4:
						key = 123;
						break;
					case 5:
						key = 94;
						break;
					default:
						key = 59;
						break;
				}
				chars[k] = (char) (chars[k] ^ (109 ^ key));
				k++;
			} while (k < chars.length);
			stringTable_tmp[stringTable_idx++] = new String(chars).intern();
			// Stops once the index after a segment reaches the data end, so the last segment needs
			// no trailing length char.
			if ((position += segmentLength) >= dataLength) {
				break;
			}
			segmentLength = data.charAt(position);
		}
		data = "";
		dataLength = data.length();
		// Same scheme with its own starting length and XOR constant, writing after the entries the
		// first loop produced.
		segmentLength = 10;
		position = -1;
		while (dataLength > 0) {
			char[] chars = data.substring(++position, position + segmentLength).toCharArray();
			int k = 0;
			do {
				int key;
				switch (k % 7) {
					case 0:
						key = 77;
						break;
					case 1:
						key = 103;
						break;
					case 2:
						key = 98;
						break;
					case 3:
						key = 98;
						break;
					case 4:
						key = 123;
						break;
					case 5:
						key = 94;
						break;
					default:
						key = 59;
						break;
				}
				chars[k] = (char) (chars[k] ^ (53 ^ key));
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
}
