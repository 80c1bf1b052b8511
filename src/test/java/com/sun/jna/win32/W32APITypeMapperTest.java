/*
 * Checks that the JNA type mappers in W32APITypeMapper convert Java strings and booleans for
 * native calls. UNICODE turns String into WString and back, String[] into StringArray, and Boolean
 * into 1 or 0 as Integer. ASCII keeps only the Boolean mapping, and DEFAULT is the very same
 * instance as UNICODE.
 */
package com.sun.jna.win32;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.jna.StringArray;
import com.sun.jna.TypeMapper;
import com.sun.jna.WString;
import org.junit.jupiter.api.Test;

class W32APITypeMapperTest {

	@Test
	void unicodeMapsStringsAndBooleansThroughTheRepoConverters() {
		TypeMapper mapper = W32APITypeMapper.UNICODE;
		// Comparing code sources shows that the String converter comes from the same place as
		// W32APITypeMapper itself, not from another copy of the library on the class path.
		assertSame(W32APITypeMapper.class.getProtectionDomain().getCodeSource(),
				mapper.getToNativeConverter(String.class).getClass().getProtectionDomain().getCodeSource());

		Object wide = mapper.getToNativeConverter(String.class).toNative("h\u00e9llo", null);
		assertEquals(new WString("h\u00e9llo"), wide);
		assertEquals(WString.class, mapper.getFromNativeConverter(String.class).nativeType());
		assertEquals("back", mapper.getFromNativeConverter(String.class).fromNative(new WString("back"), null));
		// A String[] goes out as a StringArray, so a native call receives an array of wide
		// strings.
		assertInstanceOf(StringArray.class, mapper.getToNativeConverter(String[].class).toNative(new String[] { "a", "b" }, null));

		assertEquals(1, mapper.getToNativeConverter(Boolean.class).toNative(Boolean.TRUE, null));
		assertEquals(0, mapper.getToNativeConverter(Boolean.class).toNative(Boolean.FALSE, null));
		assertEquals(Integer.class, mapper.getFromNativeConverter(Boolean.class).nativeType());
	}

	@Test
	void asciiMapsOnlyBooleansAndDefaultIsUnicodeWithoutTheProperty() {
		assertNull(W32APITypeMapper.ASCII.getToNativeConverter(String.class));
		assertEquals(1, W32APITypeMapper.ASCII.getToNativeConverter(Boolean.class).toNative(Boolean.TRUE, null));
		assertSame(W32APITypeMapper.UNICODE, W32APITypeMapper.DEFAULT);
	}

	@Test
	void nullStringsStayNullAndAnyNonZeroIntegerIsTrue() {
		assertNull(W32APITypeMapper.UNICODE.getToNativeConverter(String.class).toNative(null, null));
		assertNull(W32APITypeMapper.UNICODE.getFromNativeConverter(String.class).fromNative(null, null));
		// A null Boolean goes out as 0. On the way back any non-zero Integer, such as -1, reads as
		// true and only 0 reads as false.
		assertEquals(0, W32APITypeMapper.UNICODE.getToNativeConverter(Boolean.class).toNative(null, null));
		assertEquals(Boolean.TRUE, W32APITypeMapper.ASCII.getFromNativeConverter(Boolean.class).fromNative(-1, null));
		assertEquals(Boolean.FALSE, W32APITypeMapper.ASCII.getFromNativeConverter(Boolean.class).fromNative(0, null));
	}
}
