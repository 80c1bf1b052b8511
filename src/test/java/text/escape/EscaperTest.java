/*
 * Checks the escape and encode paths of MarkupEscaper and ScriptEscaper and the values shown by
 * the Wrapper classes. Plain text passes through unchanged, while each special character is
 * removed.
 */
package text.escape;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The replacement texts are hidden and load as empty strings: each special character is dropped. */
class EscaperTest {

	@Test
	void markupEscapeDropsSpecialCharactersAndKeepsPlainText() {
		Escaper escaper = new MarkupEscaper();
		assertEquals("plain text 123", escaper.escape("plain text 123"));
		assertEquals("ab", escaper.escape("a<b"));
		assertEquals("ab", escaper.encode("a&b"));
	}

	@Test
	void markupSkipsFourCharactersAfterAReplacement() {
		// After a replacement the next four characters are copied unchecked. In <<<<<x the first <
		// is dropped and the next four kept. In x(>>>>-y the ( and the - are dropped and the four
		// > are kept.
		assertEquals("<<<<x", new MarkupEscaper().escape("<<<<<x"));
		assertEquals("x>>>>y", new MarkupEscaper().escape("x(>>>>-y"));
	}

	@Test
	void scriptEscapeDropsSpecialCharactersAndSkipsTheNextTwo() {
		Escaper escaper = new ScriptEscaper();
		assertEquals("plain text", escaper.encode("plain text"));
		assertEquals("ab", escaper.escape("a\nb"));
		// ScriptEscaper copies two characters unchecked after a drop: the = goes, ;= stays, and
		// the - goes.
		assertEquals("x;=y", escaper.escape("x=;=-y"));
		// Escaping leaves Wrapper's shared static state unset.
		assertNull(Wrapper.getState());
	}

	@Test
	void wrappersShowTheirValue() {
		Wrapper wrapper = new DerivedWrapper(42);
		assertEquals(42, wrapper.getValue());
		assertEquals("42", wrapper.describe());
		assertEquals("v", new ValueHolder("v").toString());
	}
}
