package app.keys.codec;

import app.security.permission.Key2;

interface KeyTransformer {

    public Key2 transform(final Key2 key);
}
