/*
 * Exercises KeyAgreement with Diffie-Hellman key pairs made by BouncyCastle. Each side initialises
 * with its private key, produces a public value, and then combines the peer's static public key
 * with the peer's value into a shared number. The tests check three things: both sides reach the
 * same number, init refuses a public key, and a peer key from a different standard group is
 * refused.
 */
package app.security.permission.agreement;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.agreement.DHStandardGroups;
import org.bouncycastle.crypto.generators.DHKeyPairGenerator;
import org.bouncycastle.crypto.params.DHKeyGenerationParameters;
import org.bouncycastle.crypto.params.DHParameters;
import org.bouncycastle.crypto.params.DHPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.junit.jupiter.api.Test;

class KeyAgreementTest {
    /**
     * The ffdhe2048 standard group; every key pair in these tests uses it unless another group is
     * passed to keyPair.
     */
    private static final DHParameters GROUP = DHStandardGroups.rfc7919_ffdhe2048;

    /**
     * Each call makes a new pair with its own SecureRandom, so two calls give independent keys in
     * the same group.
     */
    private static AsymmetricCipherKeyPair keyPair(DHParameters group) {
        DHKeyPairGenerator generator = new DHKeyPairGenerator();
        generator.init(new DHKeyGenerationParameters(new SecureRandom(), group));
        return generator.generateKeyPair();
    }

    @Test
    void bothSidesAgreeOnOneValue() {
        AsymmetricCipherKeyPair alice = keyPair(GROUP);
        AsymmetricCipherKeyPair bob = keyPair(GROUP);
        KeyAgreement aliceAgreement = new KeyAgreement();
        KeyAgreement bobAgreement = new KeyAgreement();
        aliceAgreement.init(alice.getPrivate());
        // Bob's key is wrapped with a random source, so the test covers init with a bare private
        // key and with one wrapped in ParametersWithRandom.
        bobAgreement.init(new ParametersWithRandom(bob.getPrivate(), new SecureRandom()));
        BigInteger aliceMessage = aliceAgreement.generatePublicValue();
        BigInteger bobMessage = bobAgreement.generatePublicValue();

        assertEquals(aliceAgreement.calculateAgreement((DHPublicKeyParameters) bob.getPublic(), bobMessage),
                bobAgreement.calculateAgreement((DHPublicKeyParameters) alice.getPublic(), aliceMessage));
    }

    @Test
    void onlyAPrivateKeyStartsAnAgreement() {
        assertThrows(IllegalArgumentException.class, () -> new KeyAgreement().init(keyPair(GROUP).getPublic()));
    }

    @Test
    void publicKeyOfAnotherGroupIsRefused() {
        KeyAgreement agreement = new KeyAgreement();
        agreement.init(keyPair(GROUP).getPrivate());
        BigInteger message = agreement.generatePublicValue();
        // This key comes from the 3072-bit group, which differs from the agreement's 2048-bit
        // group, and calculateAgreement must refuse it.
        DHPublicKeyParameters otherGroup = (DHPublicKeyParameters) keyPair(DHStandardGroups.rfc7919_ffdhe3072).getPublic();
        assertThrows(IllegalArgumentException.class, () -> agreement.calculateAgreement(otherGroup, message));
    }
}
