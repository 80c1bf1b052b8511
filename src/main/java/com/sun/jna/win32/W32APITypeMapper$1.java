package com.sun.jna.win32;

import com.sun.jna.FromNativeContext;
import com.sun.jna.StringArray;
import com.sun.jna.ToNativeContext;
import com.sun.jna.TypeConverter;
import com.sun.jna.WString;

class W32APITypeMapper$1 implements TypeConverter {
    final W32APITypeMapper this$0;

    @Override
    public Object toNative(Object value, ToNativeContext context) {
        String activeKey = W32APITypeMapper.b();
        if (activeKey != null && value == null) {
            return null;
        }
        if (value instanceof String[]) {
            return new StringArray((String[]) value, true);
        } else {
            return new WString(value.toString());
        }
    }

    @Override
    public Object fromNative(Object value, FromNativeContext context) {
        String activeKey = W32APITypeMapper.b();
        if (activeKey != null && value == null) {
            return null;
        }
        return value.toString();
    }

    @Override
    public Class<?> nativeType() {
        return WString.class;
    }

    W32APITypeMapper$1(final W32APITypeMapper this$0) {
        this.this$0 = this$0;
    }
}
