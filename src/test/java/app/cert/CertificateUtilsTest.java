/*
 * Exercises CertificateUtils with throwaway RSA keys and self-signed certificates built through
 * Bouncy Castle. Creation and loading are expected to fail with a known cause type.
 * buildCertificateChain is checked for which pairs it accepts: it returns the second certificate
 * as a one-element chain when both certificates share a public key, and null when both are the
 * same certificate. It throws when the local certificate is missing or belongs to another key.
 */
package app.cert;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.cert.error.CertificateLoadException;

class CertificateUtilsTest {
    @TempDir
    Path dir;

    private static KeyPair keyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // The key size affects only test speed here; nothing below depends on it.
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    /**
     * Builds a self-signed certificate for dn. The current time in milliseconds serves as the
     * serial, validity runs one day (86400000 ms) from now, the issuer equals the subject, and the
     * certificate is signed with the pair's own private key.
     */
    private static X509Certificate certificate(String dn, KeyPair keyPair) throws Exception {
        Date now = new Date();
        return new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(new X500Name(dn),
                BigInteger.valueOf(now.getTime()), now, new Date(now.getTime() + 86400000L), new X500Name(dn),
                keyPair.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate())));
    }

    // The certificate is built and its extensions added; the signature algorithm is a hidden string.
    @Test
    void selfSignedCertificateStopsAtTheHiddenSignatureAlgorithm() throws Exception {
        CertificateLoadException e = assertThrows(CertificateLoadException.class,
                () -> CertificateUtils.createSelfSignedCertificate("CN=Test,O=Keys", keyPair(), 30));
        // Creation wraps its failure in CertificateLoadException and keeps the
        // IllegalArgumentException as the cause.
        assertInstanceOf(IllegalArgumentException.class, e.getCause());
    }

    // The request and its extension attribute are built; the signature algorithm is a hidden string.
    @Test
    void certificateRequestStopsAtTheHiddenSignatureAlgorithm() throws Exception {
        KeyPair keyPair = keyPair();
        // Unlike certificate creation, request creation lets IllegalArgumentException out
        // unwrapped.
        assertThrows(IllegalArgumentException.class,
                () -> CertificateUtils.createCertificateRequest("CN=Test,O=Keys", keyPair, 30));
    }

    // The certificate type given to CertificateFactory is a hidden string.
    @Test
    void loadingStopsAtTheHiddenCertificateType() throws Exception {
        File file = dir.resolve("cert.der").toFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes the DER encoding, so the file holds one binary certificate.
            out.write(certificate("CN=A", keyPair()).getEncoded());
        }
        CertificateLoadException single = assertThrows(CertificateLoadException.class,
                () -> CertificateUtils.loadCertificate(file.getPath()));
        // Both single and chain loading wrap the factory's CertificateException in
        // CertificateLoadException.
        assertInstanceOf(CertificateException.class, single.getCause());
        CertificateLoadException chain = assertThrows(CertificateLoadException.class,
                () -> CertificateUtils.loadCertificateChain(file.getPath()));
        assertInstanceOf(CertificateException.class, chain.getCause());
    }

    @Test
    void chainIsTheOtherCertificateOfTheSameKey() throws Exception {
        KeyPair keyPair = keyPair();
        Certificate local = certificate("CN=Local", keyPair);
        // These are two different certificates over the same key pair, so their public keys match
        // while the certificates differ.
        Certificate signed = certificate("CN=Signed", keyPair);
        assertArrayEquals(new Certificate[] { signed }, CertificateUtils.buildCertificateChain(local, signed));
        // Passing the same certificate twice yields null instead of a chain.
        assertNull(CertificateUtils.buildCertificateChain(local, local));
    }

    @Test
    void chainIsRefusedWithoutALocalCertificateOrForAnotherKey() throws Exception {
        Certificate other = certificate("CN=Other", keyPair());
        // A null local certificate is refused with CertificateLoadException rather than a
        // NullPointerException.
        assertThrows(CertificateLoadException.class, () -> CertificateUtils.buildCertificateChain(null, other));
        Certificate local = certificate("CN=Local", keyPair());
        // Each certificate here has its own fresh key pair, so the public keys differ and the
        // chain is refused.
        assertThrows(CertificateLoadException.class, () -> CertificateUtils.buildCertificateChain(local, other));
    }
}
