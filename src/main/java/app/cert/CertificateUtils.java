/*
 * Builds and loads X.509 material with Bouncy Castle and the JDK certificate factory: a
 * self-signed client-authentication certificate, a PKCS#10 request rendered as PEM text,
 * certificates read from files, and a one-element chain built from a local and a remote
 * certificate. A static initializer fills a string table once, when the class loads. Signature
 * algorithm names, the certificate type and every error message are then picked from that table by
 * index. A static int state, written through setState and read through getState, changes how chain
 * loading and chain building treat their inputs, and createCertificateRequest may rewrite it after
 * a successful request.
 */
package app.cert;

import app.cert.error.CertificateLoadException;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Date;

import m.a.a.Asn1Base;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.ExtensionsGenerator;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.openssl.PEMWriter;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.PKCS10CertificationRequestBuilder;

public class CertificateUtils {
    /**
     * Signature algorithm for PKCS#10 requests, copied from slot 4 of the table; self-signed
     * certificates read slot 6 directly, so the two algorithms can differ.
     */
    private static final String requestSignatureAlgorithm;
    /**
     * Type name that both loaders pass to CertificateFactory.getInstance, taken from slot 7.
     */
    private static String certificateType;
    /**
     * Held as a long so that validityDays * millisPerDay is computed in long arithmetic: 365 days
     * gives 31,536,000,000 ms, which would overflow an int.
     */
    private static long millisPerDay;
    /**
     * Shared mode flag; every test of it in this class only distinguishes zero from non-zero. It
     * is a plain static field with no synchronization.
     */
    private static int state;
    /**
     * Twelve slots, read by fixed index throughout the class.
     */
    private static final String[] strings;

    // Decodes the string table: two encoded blocks, each a run of chunks whose length precedes them
    static {
        String[] decoded = new String[12];
        // Each slot is pre-filled so that a slot the decoder never reaches holds an empty string
        // rather than null.
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        // The flag is non-zero from class load, so the checked paths stay active until a caller
        // sets it to zero.
        setState(66);
        String encoded = "";
        int chunkLength = '$';
        int key = 62;
        boolean secondBlock = false;
        // pos starts at -1 because the loop pre-increments it; later that increment skips the
        // length character that precedes each chunk.
        int pos = -1;
        while (encoded.length() > 0) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                // The mask cycles through seven values by i mod 7 and is XORed with the block key
                // before being XORed into the character; because XOR is its own inverse, the same
                // step encodes and decodes.
                switch (i % 7) {
                    case 0:
                        mask = 1;
                        break;
                    case 1:
                        mask = 100;
                        break;
                    case 2:
                        mask = 44;
                        break;
                    case 3:
                        mask = 95;
                        break;
                    case 4:
                        mask = 79;
                        break;
                    case 5:
                        mask = 81;
                        break;
                    default:
                        mask = 69;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            // count runs across both blocks, so the second block's strings continue in the slots
            // after the first block's.
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < encoded.length()) {
                // The character right after a chunk gives the length of the next chunk.
                chunkLength = encoded.charAt(pos);
                continue;
            }
            // When the first block runs out, the loop restarts on the second block with its own
            // starting length and key; when the second runs out, it stops.
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            encoded = "";
            chunkLength = '1';
            key = 103;
            pos = -1;
        }
        strings = decoded;
        requestSignatureAlgorithm = strings[4];
        certificateType = strings[7];
        millisPerDay = 86400000L;
    }

    /**
     * Subject and issuer are both dn, validity runs from now for validityDays, and both extensions
     * are marked critical. Only failures from building and signing are wrapped, with slot 8 and
     * codes -1, -1. An error while parsing dn or the public key propagates unwrapped.
     */
    public static X509Certificate createSelfSignedCertificate(final String dn, final KeyPair keyPair, int validityDays)
            throws CertificateLoadException {
        final Date from = new Date();
        final Date to = new Date(from.getTime() + validityDays * millisPerDay);

        // A 64-bit random magnitude gives a non-negative serial number below 2^64.
        final BigInteger sn = new BigInteger(64, new SecureRandom());
        // The flag is read once at entry, and that value drives the branch after signing.
        int currentState = getState();

        final X500Name distinguishedName = new X500Name(dn);

        SubjectPublicKeyInfo subPubKeyInfo = null;
        byte[] publicKeyEncoded = keyPair.getPublic().getEncoded();
        // The key's encoded form, the X.509 SubjectPublicKeyInfo DER for keys in that format, is
        // reparsed into the Bouncy Castle structure.
        subPubKeyInfo = new SubjectPublicKeyInfo(ASN1Sequence.getInstance(publicKeyEncoded));

        X509v3CertificateBuilder certificateBuilder = new X509v3CertificateBuilder(distinguishedName, sn, from, to, distinguishedName, subPubKeyInfo);

        X509Certificate cert;
        try {
            ExtendedKeyUsage extKey = new ExtendedKeyUsage(KeyPurposeId.id_kp_clientAuth);
            certificateBuilder.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation));
            certificateBuilder.addExtension(Extension.extendedKeyUsage, true, extKey);
            JcaContentSignerBuilder signer = new JcaContentSignerBuilder(strings[6]);
            X509CertificateHolder certHolder = certificateBuilder.build(signer.build(keyPair.getPrivate()));
            cert = new JcaX509CertificateConverter().getCertificate(certHolder);
        }
        catch (Exception e) {
            throw new CertificateLoadException(e, strings[8], -1, -1);
        }
        if (currentState == 0) {
            Asn1Base.setState(new String[1]);
        }
        return cert;
    }

    /**
     * Uses the same subject, key usage and client-auth purpose as the self-signed certificate.
     * Here the extensions are non-critical and travel inside an extensionRequest attribute.
     * IOException maps to slot 10, while signer creation failures map to slot 5 with second code
     * -2.
     */
    public static String createCertificateRequest(String dn, final KeyPair keyPair, int validityDays)
            throws CertificateLoadException {
        // The code is taken before the work: 49 when the flag is zero, otherwise 0. After success
        // it may be stored back as 50 or 1.
        int code = stateCode();
        final X500Name distinguishedName = new X500Name(dn);

        SubjectPublicKeyInfo subPubKeyInfo = null;
        byte[] publicKeyEncoded = keyPair.getPublic().getEncoded();
        subPubKeyInfo = new SubjectPublicKeyInfo(ASN1Sequence.getInstance(publicKeyEncoded));

        PKCS10CertificationRequestBuilder requestBuilder = new PKCS10CertificationRequestBuilder(distinguishedName, subPubKeyInfo);

        String pem;
        try {
            ExtensionsGenerator extensionsBuilder = new ExtensionsGenerator();
            ExtendedKeyUsage extKey = new ExtendedKeyUsage(KeyPurposeId.id_kp_clientAuth);
            extensionsBuilder.addExtension(Extension.keyUsage, false, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation));
            extensionsBuilder.addExtension(Extension.extendedKeyUsage, false, extKey);

            requestBuilder.addAttribute(PKCSObjectIdentifiers.pkcs_9_at_extensionRequest, extensionsBuilder.generate());

            JcaContentSignerBuilder signer = new JcaContentSignerBuilder(requestSignatureAlgorithm);
            PKCS10CertificationRequest certificationRequest = requestBuilder.build(signer.build(keyPair.getPrivate()));

            pem = encodePem(certificationRequest);
        } catch (IOException e) {
            throw new CertificateLoadException(e, strings[10], -1, -1);
        }
        catch (OperatorCreationException e) {
            throw new CertificateLoadException(e, strings[5], -1, -2);
        }
        if (Asn1Base.getState() != null) {
            code++;
            setState(code);
        }
        return pem;
    }

    /**
     * Writes the request as PEM with its BEGIN and END lines into a writer over an in-memory
     * buffer.
     */
    private static String encodePem(final PKCS10CertificationRequest certificationRequest) throws IOException {
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        PEMWriter pw = new PEMWriter(new OutputStreamWriter(bao));
        pw.writeObject(certificationRequest);
        // Closing flushes the OutputStreamWriter so that its bytes reach bao before they are read.
        // The writer and the String constructor both use the platform default charset.
        pw.close();
        return new String(bao.toByteArray());
    }

    /**
     * Reads every certificate in the file. It returns null for a null path, and also for an empty
     * file while the flag is non-zero. A parse error maps to slot 0 and a missing file to slot 3,
     * each formatted with the path.
     */
    public static Certificate[] loadCertificateChain(String certificateChainFile)
            throws CertificateLoadException {
        int currentState = getState();
        try {
            CertificateFactory cf = CertificateFactory.getInstance(certificateType);
            if (certificateChainFile != null) {
                Collection<? extends Certificate> collection = cf.generateCertificates(new FileInputStream(certificateChainFile));

                // the empty check only applies while the state flag is set
                if (currentState != 0 && collection.isEmpty()) {
                    return null;
                }
                return collection.toArray(new Certificate[collection.size()]);
            }
        }
        catch (CertificateException e) {
            throw new CertificateLoadException(e,
                    String.format(strings[0], certificateChainFile),
                    -1,
                    -1);
        }
        catch (FileNotFoundException e) {
            throw new CertificateLoadException(e,
                    String.format(strings[3], certificateChainFile),
                    -1,
                    -1);
        }
        return null;
    }

    /**
     * Parses the first certificate in the file. A parse error maps to slot 9 and a missing file to
     * slot 11, each formatted with the path; a null path fails in FileInputStream with an
     * unwrapped NullPointerException.
     */
    public static Certificate loadCertificate(String certificateFilepath)
            throws CertificateLoadException {
        try {
            CertificateFactory cf = CertificateFactory.getInstance(certificateType);
            return cf.generateCertificate(new FileInputStream(certificateFilepath));
        }
        catch (CertificateException e) {
            throw new CertificateLoadException(e,
                    String.format(strings[9], certificateFilepath),
                    -1,
                    -1);
        }
        catch (FileNotFoundException e) {
            throw new CertificateLoadException(e,
                    String.format(strings[11], certificateFilepath),
                    -1,
                    -1);
        }
    }

    /**
     * With a non-zero flag, a null local certificate throws with slot 2 and differing public keys
     * throw with slot 1. Identical certificates return null; otherwise the result is a one-element
     * array holding the remote certificate.
     */
    public static Certificate[] buildCertificateChain(final Certificate localCertificate, final Certificate remoteCertificate)
            throws CertificateLoadException {
        int currentState = getState();
        if (currentState != 0 && localCertificate == null) {
            throw new CertificateLoadException(
                    strings[2],
                    -1,
                    -1);
        }
        PublicKey localKey = localCertificate.getPublicKey();
        PublicKey remoteKey = remoteCertificate.getPublicKey();
        boolean publicKeysEqual = localKey.equals(remoteKey);
        if (currentState == 0) {
            // without the state flag the checks are skipped and the array is sized by the key comparison
            final Certificate[] uncheckedChain = new Certificate[publicKeysEqual ? 1 : 0];
            uncheckedChain[0] = remoteCertificate;
            return uncheckedChain;
        }
        if (!publicKeysEqual) {
            throw new CertificateLoadException(
                    strings[1],
                    -1,
                    -1);
        }
        // At this point the keys match, so only a remote certificate that differs from the local
        // one is returned as the chain.
        boolean certificateAreEqual = remoteCertificate.equals(localCertificate);
        if (certificateAreEqual) {
            return null;
        }
        return new Certificate[] { remoteCertificate };
    }

    public static void setState(int state) {
        CertificateUtils.state = state;
    }

    public static int getState() {
        return state;
    }

    // 49 while the state flag is cleared, otherwise 0
    public static int stateCode() {
        if (getState() == 0) {
            return 49;
        }
        return 0;
    }
}
