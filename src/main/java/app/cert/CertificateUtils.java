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

import m.a.a.F.D;
import m.a.a.N.e_2;
import m.a.a.O.C;
import m.a.a.O.M;
import m.a.a.O.aB;
import m.a.a.O.ab;
import m.a.a.O.ap;
import m.a.a.aY;
import m.a.a.am;
import m.a.b.e.o;
import m.a.b.q;
import m.a.b.w;
import config.builder.h_2;
import m.a.s.d_2;
import m.a.t.b.j_2;
import m.a.t.f_2;
import m.a.u.g_2;

public class CertificateUtils {
    private static final String keyAlgorithm;
    private static String certificateType;
    private static long millisPerDay;
    private static int state;
    private static final String[] strings;

    // Decodes the string table: two encoded blocks, each a run of chunks whose length precedes them
    static {
        String[] decoded = new String[12];
        int count = 0;
        setState(66);
        String encoded = "";
        int chunkLength = '$';
        int key = 62;
        boolean secondBlock = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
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
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < encoded.length()) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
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
        keyAlgorithm = strings[4];
        certificateType = strings[7];
        millisPerDay = 86400000L;
    }

    public static X509Certificate createSelfSignedCertificate(final String dn, final KeyPair keyPair, int validityDays)
            throws CertificateLoadException {
        final Date from = new Date();
        final Date to = new Date(from.getTime() + validityDays * millisPerDay);

        final BigInteger sn = new BigInteger(64, new SecureRandom());
        int currentState = getState();

        final e_2 distinguishedName = new e_2(dn);
        e_2 x500Name = distinguishedName;

        ab subPubKeyInfo = null;
        byte[] publicKeyEncoded = keyPair.getPublic().getEncoded();
        subPubKeyInfo = new ab(aY.a((Object) publicKeyEncoded));

        w certificateBuilder = new w(x500Name, sn, from, to, x500Name, subPubKeyInfo);

        X509Certificate cert;
        try {
            C extKey = new C(M.e);
            certificateBuilder.a(aB.c, true, new h_2(192));
            certificateBuilder.a(aB.u, true, extKey);
            j_2 signer = new j_2(strings[6]);
            q certHolder = certificateBuilder.a(signer.a(keyPair.getPrivate()));
            cert = new o().a(certHolder);
        }
        catch (Exception e) {
            throw new CertificateLoadException(e, strings[8], -1, -1);
        }
        if (currentState == 0) {
            am.b(new String[1]);
        }
        return cert;
    }

    public static String createCertificateRequest(String dn, final KeyPair keyPair, int validityDays)
            throws CertificateLoadException {
        int code = stateCode();
        final e_2 distinguishedName = new e_2(dn);
        e_2 x500Name = distinguishedName;

        ab subPubKeyInfo = null;
        byte[] publicKeyEncoded = keyPair.getPublic().getEncoded();
        subPubKeyInfo = new ab(aY.a((Object) publicKeyEncoded));

        g_2 processingContext = new g_2(x500Name, subPubKeyInfo);

        String pem;
        try {
            ap extensionsBuilder = new ap();
            C extKey = new C(M.e);
            extensionsBuilder.a(aB.c, false, new h_2(192));
            extensionsBuilder.a(aB.u, false, extKey);

            processingContext.b(D.am_2, extensionsBuilder.c());

            j_2 signer = new j_2(keyAlgorithm);
            m.a.u.f_2 certHolder = processingContext.a(signer.a(keyPair.getPrivate()));

            pem = encodePem(certHolder);
        } catch (IOException e) {
            throw new CertificateLoadException(e, strings[10], -1, -1);
        }
        catch (f_2 e) {
            throw new CertificateLoadException(e, strings[5], -1, -2);
        }
        if (am.b_6() != null) {
            code++;
            setState(code);
        }
        return pem;
    }

    private static String encodePem(final m.a.u.f_2 certificationRequest) throws IOException {
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        d_2 pw = new d_2(new OutputStreamWriter(bao));
        pw.a(certificationRequest);
        pw.close();
        String generated = new String(bao.toByteArray());
        return generated;
    }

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
                Certificate[] supplyCertificateChain = collection.toArray(new Certificate[collection.size()]);
                return supplyCertificateChain;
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

    public static Certificate loadCertificate(String certificateFilepath)
            throws CertificateLoadException {
        try {
            CertificateFactory cf = CertificateFactory.getInstance(certificateType);
            Certificate certificate = cf.generateCertificate(new FileInputStream(certificateFilepath));
            return certificate;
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

    public static Certificate[] buildCertificateChain(final Certificate fromCertificateFile, final Certificate fromPrivateKeyFile)
            throws CertificateLoadException {
        int currentState = getState();
        if (currentState != 0 && fromCertificateFile == null) {
            throw new CertificateLoadException(
                    strings[2],
                    -1,
                    -1);
        }
        PublicKey a = fromCertificateFile.getPublicKey();
        PublicKey b = fromPrivateKeyFile.getPublicKey();
        boolean publicKeysEqual = a.equals(b);
        if (currentState == 0) {
            // without the state flag the checks are skipped and the array is sized by the key comparison
            final Certificate[] uncheckedChain = new Certificate[publicKeysEqual ? 1 : 0];
            uncheckedChain[0] = fromPrivateKeyFile;
            return uncheckedChain;
        }
        if (!publicKeysEqual) {
            throw new CertificateLoadException(
                    strings[1],
                    -1,
                    -1);
        }
        boolean certificateAreEqual = fromPrivateKeyFile.equals(fromCertificateFile);
        if (certificateAreEqual) {
            return null;
        }
        final Certificate[] supplyCertificateChain = new Certificate[] { fromPrivateKeyFile };
        return supplyCertificateChain;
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
