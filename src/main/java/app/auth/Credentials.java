/*
 * Answers an HTTP 401 Digest challenge with a configured realm, user and password. applyAuth puts
 * a challenge handler bound to these credentials on a request builder. answerChallenge reads the
 * challenge's parameters, checks the realm and computes the RFC 2617 response with a fresh client
 * nonce. It then resends the request through the request's own client. hash performs each digest
 * step through the supplied BouncyCastle provider.
 */
package app.auth;

import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bouncycastle.operator.DefaultDigestAlgorithmIdentifierFinder;
import org.bouncycastle.operator.DigestCalculator;
import org.bouncycastle.operator.DigestCalculatorProvider;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.util.Strings;
import org.bouncycastle.util.encoders.Hex;

/**
 * The realm, user and password with which a client answers a server's 401 challenge:
 * {@link #applyAuth} makes a request answer it, by Basic or Digest authentication (RFC 2617).
 */
public class Credentials {
  private static final String SCHEME = "Digest";
  private static final String CHALLENGE_HEADER = "WWW-Authenticate";
  private static final String ANSWER_HEADER = "Authorization";

  /**
   * When null, any realm the server names is accepted; otherwise a challenge for another realm is
   * refused.
   */
  private final String realm;
  private final String user;
  /**
   * The caller's array is stored as given, so wiping it later changes what later answers use.
   */
  private final char[] password;
  private final SecureRandom random;
  private final DigestCalculatorProvider digests;

  public Credentials(String realm, String user, char[] password, SecureRandom random,
      DigestCalculatorProvider digests) {
    this.realm = realm;
    this.user = user;
    this.password = password;
    this.random = random;
    this.digests = digests;
  }

  public void applyAuth(RequestBuilder builder) {
    builder.setHandler(new AuthChallengeHandler(this));
  }

  static String getRealm(Credentials credentials) {
    return credentials.realm;
  }

  static String getUser(Credentials credentials) {
    return credentials.user;
  }

  static char[] getPassword(Credentials credentials) {
    return credentials.password;
  }

  // answers a Digest challenge: reads it, sends the request again with the computed answer
  static HttpResponse answerChallenge(Credentials credentials, HttpResponse challenge)
      throws IOException {
    // Only the 401 response's headers and originating request are needed, so it is closed first;
    // the answer goes out as a new exchange.
    challenge.close();
    Map<String, String> params =
        Defaults.parseParams(SCHEME, challenge.getHeader(CHALLENGE_HEADER));
    Request request = challenge.getRequest();
    String realm = params.get("realm");
    String nonce = params.get("nonce");
    String algorithm = params.containsKey("algorithm") ? params.get("algorithm") : "MD5";
    if (realm == null || nonce == null
        || (credentials.realm != null && !credentials.realm.equals(realm))) {
      throw new ConfigFlags(SCHEME + " challenge of realm " + realm);
    }
    String uri = request.getUrl().getFile();
    // Only the presence of qop is checked, not its value; when it is present, the qop=auth form
    // with nonce count and client nonce is used.
    boolean auth = params.containsKey("qop");
    // Sixteen random bytes give a 32-character hex client nonce.
    byte[] clientNonce = new byte[16];
    credentials.random.nextBytes(clientNonce);
    String cnonce = Hex.toHexString(clientNonce);

    // HA1 is the digest of "user:realm:" followed by the password's bytes, so the password is
    // never joined into a String.
    String secret = credentials.hash(algorithm, credentials.user + ":" + realm + ":", credentials.password);
    String target = credentials.hash(algorithm, request.getMethod() + ":" + uri, null);
    // With qop the digest input is "HA1:nonce:00000001:cnonce:auth:HA2"; without it,
    // "HA1:nonce:HA2".
    String answer = credentials.hash(algorithm,
        secret + ":" + nonce + ":" + (auth ? "00000001:" + cnonce + ":auth:" : "") + target, null);

    // Insertion order is kept, so the header lists the fields in this order.
    Map<String, String> fields = new LinkedHashMap<>();
    fields.put("username", credentials.user);
    fields.put("realm", realm);
    fields.put("nonce", nonce);
    fields.put("uri", uri);
    fields.put("response", answer);
    if (auth) {
      fields.put("qop", "auth");
      // The nonce count stays 00000001 because each challenge is answered once, with a new client
      // nonce.
      fields.put("nc", "00000001");
      fields.put("cnonce", cnonce);
    }
    fields.put("algorithm", algorithm);
    if (params.containsKey("opaque")) {
      fields.put("opaque", params.get("opaque"));
    }
    // The copy drops the handler and gains the Authorization header; the original request's client
    // sends it.
    Request retry = new RequestBuilder(request).setHandler(null)
        .setHeader(ANSWER_HEADER, Defaults.formatParams(SCHEME, fields)).build();
    return request.getClient().execute(retry);
  }

  // the hex digest of the text followed by the password's UTF-8 bytes, if any
  private String hash(String algorithm, String text, char[] tail) throws IOException {
    try {
      // The name is upper-cased for the lookup, so a challenge's "md5" finds MD5.
      DigestCalculator calculator =
          digests.get(new DefaultDigestAlgorithmIdentifierFinder().find(Strings.toUpperCase(algorithm)));
      OutputStream out = calculator.getOutputStream();
      out.write(Strings.toUTF8ByteArray(text));
      if (tail != null) {
        out.write(Strings.toUTF8ByteArray(tail));
      }
      out.close();
      return Hex.toHexString(calculator.getDigest());
    } catch (OperatorCreationException | RuntimeException e) {
      throw new ConfigFlags(algorithm + ": " + e.getMessage(), e);
    }
  }
}
