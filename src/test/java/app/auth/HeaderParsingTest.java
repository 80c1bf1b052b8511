/*
 * Checks the header helpers: Defaults.parseParams splitting a challenge into name and quoted-value
 * pairs, and MultiValueHeaderMap storing several values per case-insensitive name, with a clone
 * that does not share them.
 */
package app.auth;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Map;

import org.junit.jupiter.api.Test;

class HeaderParsingTest {

	@Test
	void parsesChallengeParameters() {
		// Leading spaces and the scheme name are skipped, spaces around the equals sign are
		// tolerated, and a comma inside quotes stays in the value, as "a1, b2" shows.
		Map<String, String> params = Defaults.parseParams("Digest", "  Digest realm=\"est server\",nonce = \"a1, b2\" ,qop=\"\"");

		assertEquals(Map.of("realm", "est server", "nonce", "a1, b2", "qop", ""), params);
	}

	@Test
	void refusesMalformedParameters() {
		// Each of these calls lacks one part of a pair: the name, the equals sign, or the quotes
		// around the value.
		assertThrows(IllegalArgumentException.class, () -> Defaults.parseParams("", "=\"x\""));
		assertThrows(IllegalArgumentException.class, () -> Defaults.parseParams("", "realm \"x\""));
		assertThrows(IllegalArgumentException.class, () -> Defaults.parseParams("", "realm=x"));
	}

	@Test
	void keepsHeadersByNameIgnoringCase() {
		MultiValueHeaderMap headers = new MultiValueHeaderMap();
		headers.addValue("Accept", "a");
		headers.addValue("Accept", "b");
		// addIfAbsent adds nothing when the name already has values, so Accept keeps only a and b.
		headers.addIfAbsent("Accept", "c");
		headers.addIfAbsent("Host", "h");

		assertArrayEquals(new String[] { "a", "b" }, headers.getAll("ACCEPT"));
		assertEquals("h", headers.getFirst("host"));
		assertNull(headers.getFirst("Other"));
	}

	@Test
	void cloneCopiesTheValues() {
		MultiValueHeaderMap headers = new MultiValueHeaderMap();
		headers.addValue("Accept", "a");
		MultiValueHeaderMap copy = (MultiValueHeaderMap) headers.clone();
		// Changing an element of the copy's array must not reach the original, so clone copies the
		// value arrays and not only the map.
		copy.get("Accept")[0] = "changed";
		copy.addValue("Accept", "b");

		assertArrayEquals(new String[] { "a" }, headers.getAll("Accept"));
	}
}
