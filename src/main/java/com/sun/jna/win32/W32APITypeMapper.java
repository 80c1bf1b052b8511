package com.sun.jna.win32;

import com.sun.jna.DefaultTypeMapper;
import com.sun.jna.TypeMapper;

public class W32APITypeMapper extends DefaultTypeMapper {

    public static final TypeMapper UNICODE;

    public static final TypeMapper ASCII;

    public static final TypeMapper DEFAULT;
    private static String b;

    protected W32APITypeMapper(boolean unicode) {
        if (unicode) {
            W32APITypeMapper$1 stringConverter = new W32APITypeMapper$1(this);
            addTypeConverter(String.class, stringConverter);
            addToNativeConverter(String[].class, stringConverter);
        }
        addTypeConverter(Boolean.class, new W32APITypeMapper$2(this));
    }

    static {
        W32APITypeMapper.b("");
        // XOR-decodes the embedded system property name
        char[] chars = "".toCharArray();
        int index = 0;
        if (chars.length > 0) do {
            int mask;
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
        DEFAULT = Boolean.getBoolean(propertyName) ? ASCII : UNICODE;
    }

    public static void b(final String b) {
        W32APITypeMapper.b = b;
    }

    public static String b() {
        return b;
    }
}
