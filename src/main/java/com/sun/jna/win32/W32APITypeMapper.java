/*
 * Supplies JNA type mappers for Win32 calls: a wide-character mapper that turns Java strings and
 * string arrays into native wide strings, and a narrow mapper that leaves strings to the default
 * handling, with both mapping Boolean to an int of 1 or 0. The static initializer sets the shared
 * state string, builds both mappers and picks DEFAULT from a boolean system property. Both
 * converters read the static state field before handling a value, and the boolean converter can
 * overwrite it during a call, so later string conversions see that new value.
 */
package com.sun.jna.win32;

import com.sun.jna.DefaultTypeMapper;
import com.sun.jna.FromNativeContext;
import com.sun.jna.StringArray;
import com.sun.jna.ToNativeContext;
import com.sun.jna.TypeConverter;
import com.sun.jna.TypeMapper;
import com.sun.jna.WString;

import core.runtime.env.Environment;

public class W32APITypeMapper extends DefaultTypeMapper {

    /**
     * Mapper with wide-string conversion, built once in the static initializer and shared by every
     * caller.
     */
    public static final TypeMapper UNICODE;

    /**
     * Mapper with only the Boolean converter, so String values fall through to the default JNA
     * string handling.
     */
    public static final TypeMapper ASCII;

    /**
     * Set to ASCII when the named system property equals "true" ignoring case, otherwise UNICODE.
     */
    public static final TypeMapper DEFAULT;
    private static String state;

    /**
     * One StringConverter serves both directions for String but only the to-native direction for
     * String[], since arrays are registered with addToNativeConverter.
     */
    protected W32APITypeMapper(boolean unicode) {
        if (unicode) {
            StringConverter stringConverter = new StringConverter();
            addTypeConverter(String.class, stringConverter);
            addToNativeConverter(String[].class, stringConverter);
        }
        addTypeConverter(Boolean.class, new BooleanConverter());
    }

    static {
        // Runs before any mapper is created, so state already holds a non-null value when a
        // converter first reads it.
        W32APITypeMapper.setState("");
        // XOR-decodes the embedded system property name
        char[] chars = "".toCharArray();
        int index = 0;
        if (chars.length > 0) do {
            int mask;
            // The mask cycles through seven values by position; index 0 uses 44, giving an XOR key
            // of 53 ^ 44 = 25, and index 7 wraps back to that same key.
            switch (index % 7) {
                case 0:
                    mask = 44;
                    break;
                case 1:
                    mask = 66;
                    break;
                case 2:
                    mask = 118;
                    break;
                case 3:
                    mask = 59;
                    break;
                case 4:
                    mask = 81;
                    break;
                case 5:
                    mask = 26;
                    break;
                default:
                    mask = 80;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (53 ^ mask));
            index++;
        } while (index < chars.length);
        String propertyName = new String(chars).intern();
        UNICODE = new W32APITypeMapper(true);
        ASCII = new W32APITypeMapper(false);
        // Boolean.getBoolean returns false when the property is absent, so UNICODE is the
        // fallback.
        DEFAULT = Boolean.getBoolean(propertyName) ? ASCII : UNICODE;
    }

    public static void setState(final String state) {
        W32APITypeMapper.state = state;
    }

    public static String getState() {
        return state;
    }

    /**
     * Converts String to WString and String[] to a wide StringArray on the way out, and any native
     * value back through toString.
     */
    private static class StringConverter implements TypeConverter {

        @Override
        public Object toNative(Object value, ToNativeContext context) {
            // A null value maps to null only while state is non-null; the state check is evaluated
            // first.
            if (W32APITypeMapper.getState() != null && value == null) {
                return null;
            }
            if (value instanceof String[]) {
                // The true flag makes StringArray hold wide strings, matching the WString used for
                // single values.
                return new StringArray((String[]) value, true);
            } else {
                return new WString(value.toString());
            }
        }

        @Override
        public Object fromNative(Object value, FromNativeContext context) {
            if (W32APITypeMapper.getState() != null && value == null) {
                return null;
            }
            return value.toString();
        }

        @Override
        public Class<?> nativeType() {
            return WString.class;
        }
    }

    /**
     * Encodes Boolean as a native int: Boolean.TRUE gives 1, and FALSE or any other value,
     * including null through the equals test, gives 0.
     */
    private static class BooleanConverter implements TypeConverter {
        private static final String STATE;

        @Override
        public Object toNative(Object value, ToNativeContext context) {
            boolean isTrue = Boolean.TRUE.equals(value);
            Integer result = isTrue ? 1 : 0;
            if (W32APITypeMapper.getState() != null) {
                result = isTrue ? 1 : 0;
            }

            // Each to-native conversion may replace the shared state with STATE when
            // Environment.current() is non-null, which changes how StringConverter treats null
            // from then on.
            if (Environment.current() != null) {
                W32APITypeMapper.setState(STATE);
            }

            return result;
        }

        @Override
        public Object fromNative(Object value, FromNativeContext context) {
            // Any nonzero int, for example -1 or 2, reads back as TRUE.
            return (Integer) value != 0 ? Boolean.TRUE : Boolean.FALSE;
        }

        @Override
        public Class<?> nativeType() {
            return Integer.class;
        }

        static {
            // XOR-decodes the embedded string
            char[] chars = "".toCharArray();
            int index = 0;
            if (chars.length > 0) do {
                int mask;
                // Same scheme with its own masks and base 58; index 0 gives a key of 58 ^ 62 = 4.
                switch (index % 7) {
                    case 0:
                        mask = 62;
                        break;
                    case 1:
                        mask = 115;
                        break;
                    case 2:
                        mask = 80;
                        break;
                    case 3:
                        mask = 36;
                        break;
                    case 4:
                        mask = 119;
                        break;
                    case 5:
                        mask = 104;
                        break;
                    default:
                        mask = 5;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (58 ^ mask));
                index++;
            } while (index < chars.length);
            STATE = new String(chars).intern();
        }
    }
}
