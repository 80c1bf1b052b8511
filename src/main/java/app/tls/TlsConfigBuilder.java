package app.tls;

import java.security.Provider;
import java.security.SecureRandom;

import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

import app.auth.Credentials;

public class TlsConfigBuilder {

    private final String keyStoreType;
    private final String keyName;
    private final char[] password;

    private JcaDigestCalculatorProviderBuilder settings = new JcaDigestCalculatorProviderBuilder();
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
        settings.setProvider(protocol);
        return this;
    }

    public TlsConfigBuilder setRandom(SecureRandom random) {
        this.random = random;
        return this;
    }

    public Credentials build() throws OperatorCreationException {
        return new Credentials(keyStoreType, keyName, password, random, settings.build());
    }
}
