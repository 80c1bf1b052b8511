package app.tls;

import java.security.Provider;
import java.security.SecureRandom;

import app.core.auth.TlsConfig;
import app.core.config.ConfigException;
import app.core.config.spec.Settings;

public class TlsConfigBuilder {

    private final String keyStoreType;
    private final String keyName;
    private final char[] password;

    private Settings settings = new Settings();
    private SecureRandom random = new SecureRandom();

    public TlsConfigBuilder(String keyName, char[] password) {
        this(null, keyName, password);
    }

    public TlsConfigBuilder(String keyStoreType, String keyName, char[] password) {
        this.keyStoreType = keyStoreType;
        this.keyName = keyName;
        this.password = password;
    }

    public TlsConfigBuilder setProvider(Provider provider) {
        settings.setProvider(provider);
        return this;
    }

    public TlsConfigBuilder setProtocol(String protocol) {
        settings.setProtocol(protocol);
        return this;
    }

    public TlsConfigBuilder setRandom(SecureRandom random) {
        this.random = random;
        return this;
    }

    public TlsConfig build() throws ConfigException {
        return new TlsConfig(keyStoreType, keyName, password, random, settings.build());
    }
}
