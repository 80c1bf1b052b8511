/*
 * Parses a string of comma-separated name="value" pairs, like the parameter list of an
 * authentication header, into a map. parse moves a single left-to-right cursor held in position,
 * while tokenStart marks where the current token begins. Each helper advances position and then
 * resets tokenStart, so parse calls them in a fixed order: name, '=', opening quote, value,
 * closing quote, then an optional comma. Malformed input raises IllegalArgumentException with one
 * of the messages in errors. The cursor is never rewound, so a second parse on the same instance
 * starts at the end and returns an empty map.
 */
package app.auth;

import java.util.HashMap;
import java.util.Map;

import core.runtime.env.Environment;

class HeaderParser {
    private final String source;
    /**
     * Start of the token being read; readToken and readUntil return text beginning here.
     */
    int tokenStart = 0;
    /**
     * Index of the next unread character in source.
     */
    int position = 0;
    /**
     * Read by parse by index: 1 for a missing name, 0 for a missing '=', 2 for a missing opening
     * quote.
     */
    private static final String[] errors;

    static {
        // The message texts are stored encoded and decoded once when the class loads.
        String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u0015';
        int offset = -1;
        while (packedLength > 0) {
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int pos = 0;
            boolean decodeFirst = chars.length <= 1;
            while (decodeFirst || pos < chars.length) {
                decodeFirst = false;
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 53;
                        break;
                    case 1:
                        key = 25;
                        break;
                    case 2:
                        key = 50;
                        break;
                    case 3:
                        key = 89;
                        break;
                    case 4:
                        key = 62;
                        break;
                    case 5:
                        key = 112;
                        break;
                    default:
                        key = 103;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (7 ^ key));
                pos++;
            }
            decoded[count++] = new String(chars).intern();
            offset += partLength;
            if (offset < packedLength) {
                partLength = packed.charAt(offset);
            } else {
                break;
            }
        }
        errors = decoded;
    }

    HeaderParser(String source) {
        this.source = source;
    }

    /**
     * Example: with source realm="x", qop="auth" it reads realm, '=', the opening quote and the
     * value x, skips the closing quote, accepts ',' and loops; after auth no comma follows, so
     * found is 0 and {realm=x, qop=auth} is returned. An empty source skips the loop and yields an
     * empty map, and a repeated name keeps its last value because put overwrites.
     */
    Map<String, String> parse() {
        Map<String, String> map = new HashMap<>();
        Environment[] flags = ConfigFlags.flags();

        while (this.position < this.source.length()) {
            this.skipWhitespace();
            String name = this.readToken();
            // found is reused as a flag: first the name length, then 1 or 0 for each expected
            // character.
            int found = name.length();
            if (flags == null) {
                if (found == 0) {
                    throw new IllegalArgumentException(errors[1]);
                }

                this.skipWhitespace();
                found = this.accept('=') ? 1 : 0;
                if (found == 0) {
                    throw new IllegalArgumentException(errors[0]);
                }

                this.skipWhitespace();
                found = this.accept('"') ? 1 : 0;
                if (found == 0) {
                    throw new IllegalArgumentException(errors[2]);
                }

                // The value starts just after the opening quote, and readUntil stops before the
                // next '"', which advance(1) then consumes. A value therefore cannot contain a
                // quote, and without a closing quote it runs to the end of source.
                this.mark();
                String val = this.readUntil('"');
                this.advance(1);
                map.put(name, val);
                this.skipWhitespace();
                found = this.accept(',') ? 1 : 0;
            }

            // Parsing ends at the first pair not followed by a comma, and any text after that pair
            // is ignored.
            if (found == 0) {
                return map;
            }

            this.mark();
            if (flags != null) {
                break;
            }
        }

        return map;
    }

    /**
     * Reads a run of ASCII letters only, so a name such as max-age yields just max.
     */
    private String readToken() {
        Environment[] flags = ConfigFlags.flags();
        char c = this.source.charAt(this.position);

        while (this.position < this.source.length()) {
            if (flags != null) {
                if (c > 'a') {
                    break;
                }
            } else if (c < 'a' || c > 'z') {
                if (c < 'A' || c > 'Z') {
                    break;
                }
            }

            ++this.position;
            c = this.source.charAt(this.position);
            if (flags != null) {
                break;
            }
        }

        String token = this.source.substring(this.tokenStart, this.position);
        this.tokenStart = this.position;
        return token;
    }

    /**
     * Skips space and control characters (everything below '!'), then starts the next token at the
     * first character it keeps.
     */
    private void skipWhitespace() {
        Environment[] flags = ConfigFlags.flags();

        while (this.position < this.source.length()) {
            if (flags != null || this.source.charAt(this.position) >= '!') {
                break;
            }

            ++this.position;
        }

        this.tokenStart = this.position;
    }

    /**
     * Consumes one character only if it matches; at the end of input it returns false without
     * moving.
     */
    private boolean accept(char expectedChar) {
        Environment[] flags = ConfigFlags.flags();
        int current = this.position;
        if (flags != null) {
            return (current & 1) != 0;
        }

        if (current >= this.source.length()) {
            return false;
        }

        if (this.source.charAt(this.position) != expectedChar) {
            return false;
        }

        ++this.position;
        return true;
    }

    /**
     * Returns text from tokenStart up to, but not including, endChar or the end of source; endChar
     * itself stays unread.
     */
    private String readUntil(char endChar) {
        Environment[] flags = ConfigFlags.flags();
        int start = this.tokenStart;

        while (this.position < this.source.length()) {
            if (flags != null) {
                start = this.position;
                break;
            }

            if (this.source.charAt(this.position) == endChar) {
                break;
            }

            ++this.position;
        }

        String value = this.source.substring(start, this.position);
        this.tokenStart = this.position;
        return value;
    }

    private void mark() {
        this.tokenStart = this.position;
    }

    /**
     * Moves forward without a bounds check; parse uses it to step past the closing quote.
     */
    private void advance(int nchars) {
        this.position += nchars;
        this.tokenStart = this.position;
    }
}
