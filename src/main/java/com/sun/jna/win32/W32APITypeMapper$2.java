package com.sun.jna.win32;

import com.sun.jna.FromNativeContext;
import com.sun.jna.ToNativeContext;
import com.sun.jna.TypeConverter;

import core.runtime.env.Environment;

class W32APITypeMapper$2 implements TypeConverter {
    final W32APITypeMapper this$0;
    private static final String a;

    @Override
    public Object toNative(Object value, ToNativeContext context) {
        String activeKey = W32APITypeMapper.b();
        boolean isTrue = Boolean.TRUE.equals(value);
        Integer result = isTrue ? 1 : 0;
        if (activeKey != null) {
            result = isTrue ? 1 : 0;
        }

        if (Environment.current() != null) {
            W32APITypeMapper.b(a);
        }

        return result;
    }

    @Override
    public Object fromNative(Object value, FromNativeContext context) {
        return (Integer) value != 0 ? Boolean.TRUE : Boolean.FALSE;
    }

    @Override
    public Class<?> nativeType() {
        return Integer.class;
    }

    W32APITypeMapper$2(final W32APITypeMapper this$0) {
        this.this$0 = this$0;
    }

    static {
        // XOR-decodes the embedded string
        char[] chars = "".toCharArray();
        int index = 0;
        if (chars.length > 0) do {
            int mask;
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
        a = new String(chars).intern();
    }
}
