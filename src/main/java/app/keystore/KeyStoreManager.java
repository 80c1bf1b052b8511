/*
 * Manages a Java KeyStore kept in one file, holding trusted certificates and private key entries
 * that can be added, generated, re-chained, removed and exported. Every change loads the whole
 * store from keyStoreFile, edits it and writes it back. The store password is derived in
 * setPassword from the caller's password through Crypter and is reused for the file, for each
 * private key entry and for the exported system properties. Messages and several field values come
 * from a static string table, filled once at class load and read by index through getString. A
 * static test-mode flag, shared by all instances, changes how loading, key lookup and chain import
 * behave.
 */
package app.keystore;

import app.crypto.Crypter;
import app.crypto.error.ConfigException;

import app.keystore.exception.CertificateStoreException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import app.cert.CertificateUtils;
import app.cert.error.CertificateLoadException;
import app.env.Environment;

public class KeyStoreManager {
	private final String keyAlias;
	private final String algorithm;
	private final String commonName;
	private final String subject;
	private final String description;
	/**
	 * Number of leading characters of the Crypter output kept as the password; the constructor
	 * sets it to 20 before setPassword reads it.
	 */
	private final int passwordLength;
	private File keyStoreFile;
	/**
	 * Derived store password; it stays null when the Crypter output is not longer than
	 * passwordLength.
	 */
	private char[] password;
	/**
	 * Static, so one value governs every instance; decodeAll sets it to false during class
	 * initialization, before any constructor runs.
	 */
	private static boolean testMode;

	/**
	 * Built once when the class loads; decodeAll returns 31 slots, so getString accepts indexes 0
	 * to 30.
	 */
	private static final String[] stringTable = decodeAll();

	public KeyStoreManager(String keyStoreLocation, String keyStorePassword) throws CertificateStoreException {
		// Captured before setPassword runs, so the toggle below is relative to the flag's value
		// when construction began.
		boolean wasTestMode = isTestMode();
		this.keyAlias       = getString(4);
		this.algorithm      = getString(28);
		this.commonName     = getString(27);
		this.subject        = getString(5);
		this.description    = getString(20);
		this.passwordLength = 20;

		setPassword(keyStorePassword);

		// The file is neither opened nor checked here; loadKeyStore tests whether it exists on
		// every access.
		this.keyStoreFile = new File(keyStoreLocation);
		if (Environment.getMarker() == null) {
			return;
		}
		// Runs only when the environment marker is set, and inverts the static flag for all
		// instances, not just this one.
		setTestMode(!wasTestMode);
	}

	/**
	 * Encrypts the given password with Crypter's default key and keeps the first passwordLength
	 * characters. For example, a 32-character result becomes a 20-character password, while a
	 * result of 20 or fewer characters leaves password null.
	 */
	protected void setPassword(String password) throws CertificateStoreException {
		boolean production = isProduction();
		try {
			// Cleared first, so a derivation that yields nothing leaves no earlier password in
			// place.
			this.password = null;
			String obfuscatedPassword = Crypter.encryptWithDefaultKey(password);
			if (production && obfuscatedPassword == null) {
				return;
			}
			if (obfuscatedPassword.length() > passwordLength) {
				this.password = obfuscatedPassword.substring(0, passwordLength).toCharArray();
			}
		} catch (ConfigException e) {
			// The configuration failure is rethrown as a store error with code -99, and its
			// message is formatted into a table string.
			throw new CertificateStoreException(e,
					String.format(getString(21), e.getMessage()), -1, -99);
		}
	}

	/**
	 * Publishes the file path and the password under four property names, two names for each
	 * value, so JVM-wide settings point at this store; password must be non-null here.
	 */
	public void exportSystemProperties() {
		System.setProperty(getString(0), keyStoreFile.getPath());
		System.setProperty(getString(14), new String(password));
		System.setProperty(getString(23), keyStoreFile.getPath());
		System.setProperty(getString(6), new String(password));
	}

	public void importCertificate(String certificateFileName) throws CertificateStoreException, CertificateLoadException {
		Certificate certificate = CertificateUtils.loadCertificate(certificateFileName);
		// Certificate.hashCode is computed from the encoded form, so importing an equal
		// certificate again yields the same alias and replaces the earlier entry.
		storeCertificate(getString(17) + certificate.hashCode(), certificate);
	}

	private void storeCertificate(String alias, Certificate certificate) throws CertificateStoreException {
		try {
			KeyStore keyStore = loadKeyStore();
			// Trusted-certificate entries take no protection parameter, hence the null.
			keyStore.setEntry(alias, new KeyStore.TrustedCertificateEntry(certificate), null);
			saveKeyStore(keyStore);
		} catch (KeyStoreException e) {
			throw new CertificateStoreException(e, getString(7), -1, -1);
		}
	}

	private void storeKeyEntry(String alias, Certificate[] certificateChain, PrivateKey privateKey) throws CertificateStoreException {
		try {
			KeyStore keyStore = loadKeyStore();
			// Each private key entry is protected by the same password as the store file.
			keyStore.setEntry(alias, new KeyStore.PrivateKeyEntry(privateKey, certificateChain),
					new KeyStore.PasswordProtection(password));
			saveKeyStore(keyStore);
		} catch (KeyStoreException e) {
			throw new CertificateStoreException(e, getString(7), -1, -2);
		}
	}

	private PrivateKey getPrivateKey(String alias) throws CertificateStoreException {
		boolean production = isProduction();
		PrivateKey privateKey = null;
		try {
			KeyStore keyStore = loadKeyStore();
			if (keyStore.containsAlias(alias)) {
				// In production only a PrivateKeyEntry is read; in test mode getKey is tried for
				// any entry under the alias.
				if (!production || keyStore.entryInstanceOf(alias, KeyStore.PrivateKeyEntry.class)) {
					privateKey = (PrivateKey) keyStore.getKey(alias, password);
				}
			}
		} catch (KeyStoreException e) {
			throw new CertificateStoreException(e, getString(7), -1, -3);
		} catch (UnrecoverableKeyException e) {
			throw new CertificateStoreException(e, getString(8), -1, -1);
		} catch (NoSuchAlgorithmException e) {
			throw new CertificateStoreException(e, getString(7), -1, -9);
		}
		// Null when the alias is absent or, in production, when the entry is not a private key
		// entry.
		return privateKey;
	}

	private Certificate getCertificate(String alias) throws CertificateStoreException {
		try {
			KeyStore keyStore = loadKeyStore();
			// KeyStore.getCertificate returns null for an unknown alias, and that null is passed
			// on to the caller.
			return keyStore.getCertificate(alias);
		} catch (KeyStoreException e) {
			throw new CertificateStoreException(e, getString(7), -1, -4);
		}
	}

	private KeyStore loadKeyStore() throws CertificateStoreException {
		boolean testMode = isTestMode();
		KeyStore keyStore = null;
		try {
			// The store type comes from the JVM's keystore.type security property, so the file
			// must match that format.
			keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			if (keyStoreFile.exists()) {
				FileInputStream fis = new FileInputStream(keyStoreFile);
				keyStore.load(fis, password);
				fis.close();
				// Outside test mode an existing file is returned as loaded; when there is no file,
				// the load below creates an empty store.
				if (!testMode) return keyStore;
			}
			// in test mode the loaded store is replaced by an empty one
			keyStore.load(null, password);
		} catch (KeyStoreException e) {
			throw new CertificateStoreException(e, getString(7), -1, -5);
		} catch (FileNotFoundException e) {
			throw new CertificateStoreException(e, getString(22), -1, -1);
		} catch (NoSuchAlgorithmException e) {
			throw new CertificateStoreException(e, getString(18), -1, -1);
		} catch (CertificateException e) {
			throw new CertificateStoreException(e, getString(25), -1, -1);
		} catch (IOException e) {
			throw new CertificateStoreException(e, getString(2), -1, -2);
		}
		return keyStore;
	}

	private void saveKeyStore(KeyStore keyStore) throws CertificateStoreException {
		try {
			// Overwrites the whole file with the current contents, sealed by the same password
			// used to load it.
			FileOutputStream fos = new FileOutputStream(keyStoreFile);
			keyStore.store(fos, password);
			fos.close();
		} catch (FileNotFoundException e) {
			throw new CertificateStoreException(e, getString(3), -1, -2);
		} catch (KeyStoreException e) {
			throw new CertificateStoreException(e, getString(7), -1, -6);
		} catch (NoSuchAlgorithmException e) {
			throw new CertificateStoreException(e, getString(10), -1, -1);
		} catch (CertificateException e) {
			throw new CertificateStoreException(e, getString(26), -1, -1);
		} catch (IOException e) {
			throw new CertificateStoreException(e, getString(13), -1, -1);
		}
	}

	public void removeEntry(String alias) throws CertificateStoreException {
		try {
			// Follows the same read-modify-write sequence as the store methods, so other changes
			// to the file between load and save are lost.
			KeyStore keyStore = loadKeyStore();
			keyStore.deleteEntry(alias);
			saveKeyStore(keyStore);
		} catch (KeyStoreException e) {
			throw new CertificateStoreException(e, getString(7), -1, -7);
		}
	}

	public void exportCertificate(String alias, String outputFileName) throws CertificateStoreException {
		KeyStore keyStore = loadKeyStore();
		Certificate certificate = null;
		try {
			certificate = keyStore.getCertificate(alias);
		} catch (KeyStoreException e) {
			throw new CertificateStoreException(getString(19), -1, -10);
		}
		if (certificate == null) {
			// An unknown alias is reported as an error rather than writing an empty file.
			throw new CertificateStoreException(getString(11), -1, -1);
		}
		try {
			FileOutputStream fos = new FileOutputStream(outputFileName);
			// getEncoded yields the binary DER form of an X.509 certificate, not PEM text.
			fos.write(certificate.getEncoded());
			fos.close();
		} catch (Exception e) {
			throw new CertificateStoreException(e, getString(30), -1, -1);
		}
	}

	public void generateKeyEntry(String alias, String subject, int days, String algorithm) throws CertificateStoreException, CertificateLoadException {
		try {
			// The provider's default key size applies for the named algorithm; an unknown name
			// maps to code -1.
			KeyPairGenerator kpg = KeyPairGenerator.getInstance(algorithm);
			KeyPair keyPair = kpg.genKeyPair();
			X509Certificate certificate = CertificateUtils.createSelfSignedCertificate(subject, keyPair, days);
			// A self-signed certificate valid for the given number of days forms a one-element
			// chain for the new key.
			storeKeyEntry(alias, new Certificate[]{certificate}, keyPair.getPrivate());
		} catch (NoSuchAlgorithmException e) {
			throw new CertificateStoreException(e, getString(1), -1, -1);
		}
	}

	public void generateKeyEntryToFile(String alias, String subject, int days, String output, String algorithm) throws CertificateStoreException, CertificateLoadException {
		boolean production = isProduction();
		try {
			KeyPairGenerator kpg = KeyPairGenerator.getInstance(algorithm);
			KeyPair keyPair = kpg.genKeyPair();
			X509Certificate certificate = CertificateUtils.createSelfSignedCertificate(subject, keyPair, days);
			storeKeyEntry(alias, new Certificate[]{certificate}, keyPair.getPrivate());
			String certificateRequest = CertificateUtils.createCertificateRequest(subject, keyPair, days);
			FileOutputStream fos = new FileOutputStream(output);
			// The request text is written using the platform default charset.
			fos.write(certificateRequest.getBytes());
			fos.close();
		} catch (NoSuchAlgorithmException e) {
			throw new CertificateStoreException(e, getString(29), -1, -2);
		} catch (FileNotFoundException e) {
			throw new CertificateStoreException(e, getString(15), -1, -1);
		} catch (IOException e) {
			throw new CertificateStoreException(e, getString(16), -1, -2);
		}
		// After a successful run outside test mode, sets the environment marker that the
		// constructor checks to decide whether to invert the test-mode flag.
		if (!production) Environment.setMarker(new String[4]);
	}

	public void importKeyEntry(String alias, String chainFileName) throws CertificateStoreException, CertificateLoadException {
		boolean testMode = isTestMode();
		Certificate[] chain = null;

		// Requires a chain file plus an existing private key and certificate under the alias,
		// checked in that order, before any file is read.
		if (chainFileName == null) {
			throw new CertificateStoreException(getString(24), -1, -1);
		}
		PrivateKey privateKey = getPrivateKey(alias);
		if (privateKey == null) {
			throw new CertificateStoreException(getString(9), -1, -1);
		}
		Certificate localCertificate = getCertificate(alias);
		if (localCertificate == null) {
			throw new CertificateStoreException(getString(12), -1, -1);
		}
		Certificate[] remoteCertificateChain = CertificateUtils.loadCertificateChain(chainFileName);
		if (testMode) {
			// Test mode stores the loaded chain without relating it to the local certificate.
			chain = remoteCertificateChain;
		} else if (remoteCertificateChain.length == 1) {
			// A single returned certificate is combined with the local one to form the stored
			// chain.
			chain = CertificateUtils.buildCertificateChain(localCertificate, remoteCertificateChain[0]);
		} else {
			// a longer chain is stored as it stands once its first certificate holds the key
			CertificateUtils.buildCertificateChain(localCertificate, remoteCertificateChain[0]);
			chain = remoteCertificateChain;
		}
		// A null chain leaves the existing entry untouched.
		if (chain != null) {
			storeKeyEntry(alias, chain, privateKey);
		}
	}

	public static void setTestMode(boolean testMode) {
		KeyStoreManager.testMode = testMode;
	}

	public static boolean isTestMode() {
		return testMode;
	}

	public static boolean isProduction() {
		// Simply the negation of the shared static flag, so it changes whenever setTestMode is
		// called.
		return !isTestMode();
	}

	// Unpacks the string table: length-prefixed parts, each XOR-ed with a key and a 7-entry mask.
	private static String[] decodeAll() {
		String[] decoded = new String[31];
		// Every slot starts non-null, so an index that receives no decoded part still returns a
		// String.
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String sourceString = "";
		int length = sourceString.length();
		char partLength = '\u0016';
		int position = -1;
		setTestMode(false);
		outer:
		while (length > 0) {
			int xorKey = 82;
			position++;
			// Each part's length is read from the character just before it, and position is first
			// advanced past that length character.
			String buffer = sourceString.substring(position, position + partLength);
			int mode = -1;
			while (true) {
				char[] chars = buffer.toCharArray();
				int i = 0;
				do {
					// Each character is XORed with the current key combined with a mask that
					// cycles every seven positions.
					chars[i] = (char) (chars[i] ^ (xorKey ^ initialValue(i, 7)));
					i++;
				} while (i < chars.length);
				// Interned, so equal decoded values share one String instance.
				String result = new String(chars).intern();
				decoded[count++] = result;
				position += partLength;
				// Mode -1 handles the first source, and mode 0, set after the switch below,
				// handles the second source with key 90.
				if (mode == 0) {
					if (position >= length) {
						return decoded;
					}
					partLength = sourceString.charAt(position);
				} else {
					if (position < length) {
						partLength = sourceString.charAt(position);
						continue outer;
					}
					sourceString = "";
					length = sourceString.length();
					partLength = '1';
					position = -1;
				}
				xorKey = 90;
				position++;
				buffer = sourceString.substring(position, position + partLength);
				mode = 0;
			}
		}
		return decoded;
	}

	/**
	 * Returns one of seven fixed values chosen by pos modulo modulo; with modulo 7, position 8
	 * selects the same value as position 1.
	 */
	private static int initialValue(int pos, int modulo) {
		switch (pos % modulo) {
			case 0:
				return 109;
			case 1:
				return 49;
			case 2:
				return 110;
			case 3:
				return 102;
			case 4:
				return 55;
			case 5:
				return 96;
			default:
				return 74;
		}
	}

	/**
	 * An index outside 0 to 30 throws ArrayIndexOutOfBoundsException.
	 */
	private static String getString(int index) {
		return stringTable[index];
	}
}
