/*
 * Turns a binary resource into a signed PKCS#10 certificate request body. intercept copies the
 * shared builder template, puts the resource bytes in Base64 into the challengePassword attribute
 * and signs with the stored ContentSigner. It then runs the DER encoding through Server.encodeBody
 * and returns a copy of the request with that body and three headers. Any other input fails with
 * an IOException.
 */
package app.auth;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.pkcs.PKCS10CertificationRequestBuilder;
import org.bouncycastle.util.encoders.Base64;

class SignedBodyInterceptor implements ConnectionInterceptor {
  final Server server;
  /**
   * Used as a template: intercept builds from a copy each call.
   */
  final PKCS10CertificationRequestBuilder csrBuilder;
  final ContentSigner signer;
  private static final String[] strings;

  // Decodes the string table.
  static {
    String[] decoded = new String[6];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char segmentLength = '\u0019';
    int index = -1;
    while (packedLength > 0) {
      char[] chars = packed.substring(++index, index + segmentLength).toCharArray();
      int position = 0;
      do {
        int mask;
        switch (position % 7) {
          case 0:
            mask = 50;
            break;
          case 1:
            mask = 5;
            break;
          case 2:
            mask = 89;
            break;
          case 3:
            mask = 45;
            break;
          case 4:
            mask = 98;
            break;
          case 5:
            mask = 114;
            break;
          default:
            mask = 109;
            break;
        }
        // Each char is XORed with a per-loop constant combined with a mask that repeats every
        // seven positions.
        chars[position] = (char) (chars[position] ^ (99 ^ mask));
        position++;
      } while (position < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((index += segmentLength) >= packedLength) {
        break;
      }
      segmentLength = packed.charAt(index);
    }
    packed = "";
    packedLength = "".length();
    segmentLength = '\f';
    index = -1;
    while (packedLength > 0) {
      char[] chars = packed.substring(++index, index + segmentLength).toCharArray();
      int position = 0;
      do {
        int mask;
        switch (position % 7) {
          case 0:
            mask = 50;
            break;
          case 1:
            mask = 5;
            break;
          case 2:
            mask = 89;
            break;
          case 3:
            mask = 45;
            break;
          case 4:
            mask = 98;
            break;
          case 5:
            mask = 114;
            break;
          default:
            mask = 109;
            break;
        }
        chars[position] = (char) (chars[position] ^ (21 ^ mask));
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

  SignedBodyInterceptor(Server server, PKCS10CertificationRequestBuilder csrBuilder, ContentSigner signer) {
    this.server = server;
    this.csrBuilder = csrBuilder;
    this.signer = signer;
  }

  @Override
  public Request intercept(StreamResource input, Request request)
      throws IOException {
    // Only BinaryContent that reports data is accepted; everything else, including empty
    // BinaryContent, goes to the IOException below.
    if (input instanceof BinaryContent && ((BinaryContent) input).hasData()) {
      // Copying the template means the attribute set below is added only to this call's builder
      // and never to csrBuilder.
      PKCS10CertificationRequestBuilder builder = new PKCS10CertificationRequestBuilder(csrBuilder);
      ByteArrayOutputStream output = new ByteArrayOutputStream();
      byte[] bytes = ((BinaryContent) input).getBytes();
      // Three content bytes become four Base64 chars in the attribute.
      builder.setAttribute(PKCSObjectIdentifiers.pkcs_9_at_challengePassword, new DERPrintableString(Base64.toBase64String(bytes)));
      // The signed request is DER-encoded, then turned into a String by Server.encodeBody and
      // written out using the platform default charset.
      output.write(Server.encodeBody(server, builder.build(signer).getEncoded()).getBytes());
      output.flush();
      RequestBuilder requestBuilder = new RequestBuilder(request).setBody(output.toByteArray());
      requestBuilder.setHeader(strings[4], strings[5]);
      requestBuilder.setHeader(strings[0], strings[2]);
      // The length header comes from the buffer size, so it equals the body byte count; a
      // 1200-byte body gives "1200".
      requestBuilder.setHeader(strings[3], Long.toString(output.size()));
      return requestBuilder.build();
    } else {
      throw new IOException(strings[1]);
    }
  }
}
