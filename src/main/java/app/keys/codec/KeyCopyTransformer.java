package app.keys.codec;

import app.security.permission.Key2;
import app.core.keys.impl.KeyImpl;

final class KeyCopyTransformer implements KeyTransformer {

    public Key2 transform(final Key2 key) {
        return new KeyImpl((KeyImpl) key);
    }
}
