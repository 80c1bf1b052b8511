/*
 * Answers an HTTP 401 challenge for a request using stored credentials. authenticate sends the
 * request first and returns any non-401 response unchanged. On a 401 it lowercases the challenge
 * header and, depending on its prefix, hands the response to Credentials.answerChallenge, rejects
 * it, or handles the challenge here. In that last case it checks the realm, builds a copy of the
 * request carrying a Base64 user:password header, sends the copy through the request's client and
 * returns that second response.
 */
package app.auth;

import java.io.IOException;
import java.util.Map;

import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.Strings;
import org.bouncycastle.util.encoders.Base64;

/**
 * Handles authentication challenges in 401 responses.
 */
class AuthChallengeHandler implements CommentHandler {
  final Credentials credentials;
  private static final String[] strings;

  // Decodes the string table.
  static {
    String[] decoded = new String[15];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char segmentLength = '\u0010';
    int index = -1;
    while (packedLength > 0) {
      char[] chars = packed.substring(++index, index + segmentLength).toCharArray();
      int position = 0;
      do {
        int mask;
        switch (position % 7) {
          case 0:
            mask = 13;
            break;
          case 1:
            mask = 13;
            break;
          case 2:
            mask = 9;
            break;
          case 3:
            mask = 72;
            break;
          case 4:
            mask = 120;
            break;
          case 5:
            mask = 87;
            break;
          default:
            mask = 114;
            break;
        }
        // Each char is XORed with a per-loop constant combined with a mask that repeats every
        // seven positions; the two loops differ only in that constant and in their first segment
        // length.
        chars[position] = (char) (chars[position] ^ (70 ^ mask));
        position++;
      } while (position < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((index += segmentLength) >= packedLength) {
        break;
      }
      // After the first segment, each segment's length is read from the char just past the
      // previous one, so lengths and payload are stored together in one string.
      segmentLength = packed.charAt(index);
    }
    packed = "";
    packedLength = "".length();
    segmentLength = '\u0013';
    index = -1;
    while (packedLength > 0) {
      char[] chars = packed.substring(++index, index + segmentLength).toCharArray();
      int position = 0;
      do {
        int mask;
        switch (position % 7) {
          case 0:
            mask = 13;
            break;
          case 1:
            mask = 13;
            break;
          case 2:
            mask = 9;
            break;
          case 3:
            mask = 72;
            break;
          case 4:
            mask = 120;
            break;
          case 5:
            mask = 87;
            break;
          default:
            mask = 114;
            break;
        }
        chars[position] = (char) (chars[position] ^ (41 ^ mask));
        position++;
      } while (position < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((index += segmentLength) >= packedLength) {
        break;
      }
      segmentLength = packed.charAt(index);
    }
    strings = decoded;
  }

  AuthChallengeHandler(Credentials credentials) {
    this.credentials = credentials;
  }

  @Override
  public HttpResponse authenticate(Request request, StreamResource content)
      throws IOException {
    HttpResponse result = new HttpResponse(request, content);
    // Only a 401 goes on; any other status is returned as is, without being closed.
    if (result.getStatusCode() != 401) {
      return result;
    }
    String challenge = result.getHeader(strings[0]);
    if (challenge == null) {
      throw new ConfigFlags(strings[7]);
    }
    // Lowercasing makes both prefix checks below case-insensitive.
    challenge = Strings.toLowerCase(challenge);
    // For this prefix the whole answer is left to Credentials.answerChallenge, and the rest of
    // this method is skipped.
    if (challenge.startsWith(strings[3])) {
      return Credentials.answerChallenge(credentials, result);
    }
    if (!challenge.startsWith(strings[10])) {
      // An unknown scheme is reported with the lowercased challenge appended to the message.
      throw new ConfigFlags(strings[13] + challenge);
    }
    // The 401 response is closed before the retry; after this only its headers are read.
    result.close();
    Map params = Defaults.parseParams(strings[12], result.getHeader(strings[2]));
    // The realm check runs only when the credentials carry a realm; a mismatch is raised with
    // status 401.
    if (Credentials.getRealm(credentials) != null
        && !Credentials.getRealm(credentials).equals(params.get(strings[6]))) {
      throw new ConfigFlags(
          strings[11] + Credentials.getRealm(credentials) + strings[8]
              + (String) params.get(strings[14]) + "",
          null,
          401,
          null);
    }
    // The retry copies the original request but has its handler set to null.
    RequestBuilder retry = new RequestBuilder(request).setHandler((CommentHandler) null);
    if (Credentials.getRealm(credentials) != null
        && Credentials.getRealm(credentials).length() > 0) {
      // The realm header is added only when the realm is non-null and non-empty.
      retry.setHeader(strings[2], strings[5] + Credentials.getRealm(credentials) + "");
    }
    if (Credentials.getUser(credentials).contains("")) {
      throw new IllegalArgumentException(strings[9]);
    }
    // user and password are joined with ':' and the buffer is cleared after sending
    char[] userAndPassword =
        new char[Credentials.getUser(credentials).length() + 1
            + Credentials.getPassword(credentials).length];
    System.arraycopy(
        Credentials.getUser(credentials).toCharArray(),
        0,
        userAndPassword,
        0,
        Credentials.getUser(credentials).length());
    userAndPassword[Credentials.getUser(credentials).length()] = ':';
    System.arraycopy(
        Credentials.getPassword(credentials),
        0,
        userAndPassword,
        Credentials.getUser(credentials).length() + 1,
        Credentials.getPassword(credentials).length);
    retry.setHeader(
        strings[4], strings[1] + Base64.toBase64String(Strings.toByteArray(userAndPassword)));
    // The retry goes through the original request's client, and its response, not the 401, is
    // returned.
    HttpResponse response = request.getClient().execute(retry.build());
    Arrays.fill(userAndPassword, '\0');
    return response;
  }
}
