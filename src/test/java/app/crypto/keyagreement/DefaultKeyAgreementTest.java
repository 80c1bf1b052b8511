/*
 * Registers DefaultKeyAgreement under the name VKO in a private JCA provider and checks it against
 * Bouncy Castle's own GOST 2012 agreement. Key pairs for two parties are made once before all
 * tests. Each test then takes fresh KeyAgreement instances and runs init, one final doPhase and
 * generateSecret through the agree helper. The tests cover that both sides reach the same secret,
 * that keys offered through PublicKeyWrapper are accepted, and which exceptions misuse raises.
 */
package app.crypto.keyagreement;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PSSParameterSpec;

import javax.crypto.KeyAgreement;

import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.jcajce.provider.asymmetric.util.ECUtil;
import org.bouncycastle.jcajce.spec.UserKeyingMaterialSpec;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DefaultKeyAgreementTest {

    private static final Provider BC = new BouncyCastleProvider();
    /**
     * Mapping the service name to the class name lets KeyAgreement.getInstance build a
     * DefaultKeyAgreement through the normal JCA lookup.
     */
    private static final Provider OWN = new Provider("LibsAgreement", "1.0", "test registration of DefaultKeyAgreement") {
        {
            put("KeyAgreement.VKO", DefaultKeyAgreement.class.getName());
        }
    };
    /**
     * VKO mixes this keying material into the secret, so both parties must pass the same eight
     * bytes.
     */
    private static final UserKeyingMaterialSpec UKM = new UserKeyingMaterialSpec(new byte[] {1, 2, 3, 4, 5, 6, 7, 8});
    private static KeyPair alice;
    private static KeyPair bob;

    /**
     * Both key pairs come from the same 256-bit parameter set, so they can agree with each other.
     */
    @BeforeAll
    static void makeKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("ECGOST3410-2012", BC);
        generator.initialize(new ECGenParameterSpec("Tc26-Gost-3410-12-256-paramSetA"));
        alice = generator.generateKeyPair();
        bob = generator.generateKeyPair();
    }

    /**
     * Runs the full sequence of init, doPhase and generateSecret; passing true marks the one other
     * key as the last phase.
     */
    private static byte[] agree(KeyAgreement agreement, KeyPair own, java.security.PublicKey other) throws Exception {
        agreement.init(own.getPrivate(), UKM);
        agreement.doPhase(other, true);
        return agreement.generateSecret();
    }

    @Test
    void bothSidesReachTheSecretOfTheLibrarysVkoAgreement() throws Exception {
        byte[] ours = agree(KeyAgreement.getInstance("VKO", OWN), alice, bob.getPublic());
        byte[] theirs = agree(KeyAgreement.getInstance("VKO", OWN), bob, alice.getPublic());
        // Bouncy Castle's 256-bit agreement serves as the reference for the same inputs.
        byte[] library = agree(KeyAgreement.getInstance("ECGOST3410-2012-256", BC), alice, bob.getPublic());

        assertArrayEquals(ours, theirs);
        // Equality with the reference shows the class derives the library's secret, not merely a
        // secret that both sides share.
        assertArrayEquals(library, ours);
    }

    @Test
    void usesTheParametersThatAKeyHandsOn() throws Exception {
        // Extracts Bob's low-level key parameters so the wrapper can hand them on directly.
        AsymmetricKeyParameter parameters = ECUtil.generatePublicKeyParameter(bob.getPublic());
        PublicKeyWrapper wrapped = new PublicKeyWrapper() {
            public AsymmetricKeyParameter getKeyParameter() { return parameters; }
            public String getAlgorithm() { return bob.getPublic().getAlgorithm(); }
            public String getFormat() { return bob.getPublic().getFormat(); }
            public byte[] getEncoded() { return bob.getPublic().getEncoded(); }
        };

        // The same secret as with the plain key is expected when the key is offered as a
        // PublicKeyWrapper.
        assertArrayEquals(agree(KeyAgreement.getInstance("VKO", OWN), alice, bob.getPublic()),
                agree(KeyAgreement.getInstance("VKO", OWN), alice, wrapped));
    }

    @Test
    void refusesWrongKeysParametersAndPhases() throws Exception {
        KeyAgreement agreement = KeyAgreement.getInstance("VKO", OWN);
        // Calling doPhase before init is a state error.
        assertThrows(IllegalStateException.class, () -> agreement.doPhase(bob.getPublic(), true));
        // A public key is not accepted for init, and neither are parameters other than keying
        // material.
        assertThrows(java.security.InvalidKeyException.class, () -> agreement.init(alice.getPublic(), UKM));
        assertThrows(java.security.InvalidAlgorithmParameterException.class, () -> agreement.init(alice.getPrivate(), PSSParameterSpec.DEFAULT));
        agreement.init(alice.getPrivate(), UKM);
        // A phase not marked as the last one is refused with IllegalStateException.
        assertThrows(IllegalStateException.class, () -> agreement.doPhase(bob.getPublic(), false));
        // The other party's key must be a public key.
        assertThrows(java.security.InvalidKeyException.class, () -> agreement.doPhase(alice.getPrivate(), true));

        // A key on the 512-bit curve cannot meet Alice's 256-bit key; the failure comes back as
        // AgreementFailedException carrying the underlying cause.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("ECGOST3410-2012", BC);
        generator.initialize(new ECGenParameterSpec("Tc26-Gost-3410-12-512-paramSetA"));
        java.security.PublicKey otherCurve = generator.generateKeyPair().getPublic();
        assertNotNull(assertThrows(AgreementFailedException.class, () -> agreement.doPhase(otherCurve, true)).getCause());
    }
}
