/*
 * Runs a Diffie-Hellman style agreement on Bouncy Castle DH parameters, combining a long-term
 * private key with a fresh ephemeral one. init stores the private key, its domain parameters and a
 * random source. generatePublicValue then makes an ephemeral key pair in that domain, keeps its
 * private exponent and returns the public value for the peer. calculateAgreement combines the
 * peer's public key and a received value with both private exponents. The calls must come in this
 * order, since each step reads fields the one before sets.
 */
package app.security.permission.agreement;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.CryptoServicesRegistrar;
import org.bouncycastle.crypto.generators.DHKeyPairGenerator;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.DHKeyGenerationParameters;
import org.bouncycastle.crypto.params.DHParameters;
import org.bouncycastle.crypto.params.DHPrivateKeyParameters;
import org.bouncycastle.crypto.params.DHPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;

public class KeyAgreement {

     /**
      * Long-term key set by init; its X is the exponent applied to the received message.
      */
     private DHPrivateKeyParameters privateKey;
     private DHParameters domain;
     /**
      * Ephemeral exponent from the latest generatePublicValue call; a new call replaces it, so
      * each agreement must use the public value generated just before it.
      */
     private BigInteger privateValue;
     private SecureRandom random;
     
     private static final BigInteger ONE = BigInteger.valueOf(1);
     
     /**
      * Takes either a bare key or one wrapped in ParametersWithRandom; for a bare key the random
      * source is CryptoServicesRegistrar's default. An object that is not an
      * AsymmetricKeyParameter fails at the cast, and any key that is not a DH private key is
      * rejected just after.
      */
     public void init(CipherParameters params) {
          AsymmetricKeyParameter kParams;
          if (params instanceof ParametersWithRandom) {
               ParametersWithRandom rParams = (ParametersWithRandom)params;
               random = rParams.getRandom();
               kParams = (AsymmetricKeyParameter)rParams.getParameters();
          }
          else {
               random = CryptoServicesRegistrar.getSecureRandom();
               kParams = (AsymmetricKeyParameter)params;
          }

          if (!(kParams instanceof DHPrivateKeyParameters)) {
               throw new IllegalArgumentException(messages[0]);
          }

          this.privateKey = (DHPrivateKeyParameters)kParams;

          // The domain comes from the key, so ephemeral keys and peer checks all use the same
          // group.
          domain = this.privateKey.getParameters();
     }

     public BigInteger generatePublicValue() {
          DHKeyPairGenerator kpg = new DHKeyPairGenerator();

          // Reads random and domain, which are both null until init has run.
          kpg.init(new DHKeyGenerationParameters(random, domain));

          AsymmetricCipherKeyPair kp = kpg.generateKeyPair();

          DHPrivateKeyParameters priv = (DHPrivateKeyParameters)kp.getPrivate();

          // Saved for calculateAgreement; the returned Y is g^x mod p for this x.
          privateValue = priv.getX();

          DHPublicKeyParameters pub = (DHPublicKeyParameters)kp.getPublic();

          return pub.getY();
     }

     public BigInteger calculateAgreement(DHPublicKeyParameters pubKey, BigInteger message) {
          DHParameters dhParams = pubKey.getParameters();

          // The peer's parameters must equal the domain from init, or the call fails with
          // IllegalArgumentException.
          if (dhParams.equals(domain)) {
               dhParams = domain;
          } else {
               throw new IllegalArgumentException(messages[2]);
          }

          BigInteger p = dhParams.getP();
          BigInteger pubVal = pubKey.getY();

          // Only values strictly between 1 and p-1 pass; with p = 23 that is 2 to 21, because 1
          // and 22 raised to any power give only 1 or 22.
          if (pubVal == null || pubVal.compareTo(ONE) <= 0 || pubVal.compareTo(p.subtract(ONE)) >= 0) {
              throw new IllegalArgumentException(messages[3]);
          }

          // Peer public value raised to the ephemeral exponent; a result of 1 is refused as
          // trivial.
          BigInteger agreement = pubVal.modPow(privateValue, p);

          if (agreement.equals(ONE)) {
              throw new IllegalStateException(messages[1]);
          }
          
          // Result is message^x · agreement mod p with x the long-term exponent; e.g. p = 23,
          // message = 5, x = 3, agreement = 4: 5^3 = 125 ≡ 10, and 10 · 4 = 40 ≡ 17.
          return message.modPow(privateKey.getX(), p).multiply(agreement).mod(p);
     }

     /**
      * Error texts by index: 0 wrong key type in init, 1 trivial agreement, 2 mismatched
      * parameters, 3 public value out of range.
      */
     private static final String[] messages;

     // Decodes the obfuscated messages from two encoded sources, chunk by chunk
     static {
          String[] decoded = new String[4];
          java.util.Arrays.fill(decoded, "");
          int count = 0;
          String encoded = "";
          int total = "".length();
          int chunkLength = 39;
          int offset = -1;
          while (total > 0) {
               offset++;
               char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
               int pos = 0;
               do {
                    int mask;
                    switch (pos % 7) {
                         case 0:
                              mask = 115;
                              break;
                         case 1:
                              mask = 104;
                              break;
                         case 2:
                              mask = 103;
                              break;
                         case 3:
                              mask = 82;
                              break;
                         case 4:
                              mask = 63;
                              break;
                         case 5:
                              mask = 62;
                              break;
                         default:
                              mask = 121;
                              break;
                    }
                    chars[pos] = (char) (chars[pos] ^ (105 ^ mask));
                    pos++;
               } while (pos < chars.length);
               decoded[count++] = new String(chars).intern();
               if ((offset += chunkLength) < total) {
                    chunkLength = encoded.charAt(offset);
                    continue;
               }
               break;
          }
          encoded = "";
          total = "".length();
          chunkLength = 47;
          offset = -1;
          while (total > 0) {
               offset++;
               char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
               int pos = 0;
               do {
                    int mask;
                    switch (pos % 7) {
                         case 0:
                              mask = 115;
                              break;
                         case 1:
                              mask = 104;
                              break;
                         case 2:
                              mask = 103;
                              break;
                         case 3:
                              mask = 82;
                              break;
                         case 4:
                              mask = 63;
                              break;
                         case 5:
                              mask = 62;
                              break;
                         default:
                              mask = 121;
                              break;
                    }
                    chars[pos] = (char) (chars[pos] ^ (108 ^ mask));
                    pos++;
               } while (pos < chars.length);
               decoded[count++] = new String(chars).intern();
               if ((offset += chunkLength) < total) {
                    chunkLength = encoded.charAt(offset);
                    continue;
               }
               break;
          }
          messages = decoded;
     }
}
