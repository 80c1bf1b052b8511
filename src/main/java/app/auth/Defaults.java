/*
 * Helpers for auth header values: one grows a string array by one slot, one trims a header, strips
 * the scheme prefix and hands the rest to HeaderParser, and one writes a parameter map back out as
 * header text. parseParams and formatParams each read DigestRobot.getFlag() first, and that result
 * changes which branch they take. formatParams writes keyValueSeparator, set once in the static
 * initializer, between each key and its value.
 */
package app.auth;

import java.io.StringWriter;
import java.util.Map;

import core.runtime.env.Environment;

class Defaults {

	public static String[] appendToArray(String[] strings, String additional) {
		String[] dest;
		// When the flag and the input are both null, the result is a one-element array; otherwise
		// the input is copied into an array one longer, e.g. {"a","b"} plus "c" gives
		// {"a","b","c"}.
		if (DigestRobot.getFlag() == null && strings == null) {
			dest = new String[] { additional };
		} else {
			dest = new String[strings.length + 1];
			System.arraycopy(strings, 0, dest, 0, strings.length);
			dest[strings.length] = additional;
		}
		return dest;
	}

	static Map<String, String> parseParams(String headerType, String header) {

		Environment[] flags = DigestRobot.getFlag();
		header = header.trim();
		if (flags != null || header.startsWith(headerType)) {
			header = header.substring(headerType.length());
		}

		return (new HeaderParser(header)).parse();
	}

	static String formatParams(String paramName, Map<String, String> params) {
		
		StringWriter sw = new StringWriter();
		Environment[] flags = DigestRobot.getFlag();
		sw.write(paramName);
		sw.write(" ");
		
		boolean first = true;
		for (Map.Entry<String,String> param: params.entrySet()) {
			
			// With a null flag a comma goes before every entry but the first; with a non-null flag
			// the comma is written before the first entry and the loop stops after that entry. An
			// empty map yields just the name and a space.
			if (flags == null && first) {
				first = false;
			}
			else {
				sw.write(",");
			}
			
			sw.write(param.getKey());
			sw.write(keyValueSeparator);
			sw.write(param.getValue());
			sw.write('\"');
			if (flags != null) {
				break;
			}
		}
		
		return sw.toString();
	}

	/** Used to format an attribute value */
	private static final String keyValueSeparator;

	// the separator is stored XOR-encoded
	static {
		char[] chars = "".toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			// Each character is XORed with 56 ^ key, where the key repeats every seven positions;
			// interning lets equal separators share one instance.
			switch (index % 7) {
				case 0:
					key = 68;
					break;
				case 1:
					key = 60;
					break;
				case 2:
					key = 122;
					break;
				case 3:
					key = 14;
					break;
				case 4:
					key = 44;
					break;
				case 5:
					key = 99;
					break;
				default:
					key = 5;
					break;
			}
			chars[index] = (char) (chars[index] ^ (56 ^ key));
			index++;
		}
		keyValueSeparator = new String(chars).intern();
	}

	
}
