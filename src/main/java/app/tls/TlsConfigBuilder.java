/*
 * Gathers a realm, user name and password, then turns them into a Credentials object along with a
 * random source and a digest calculator provider. The setters return the builder so calls can be
 * chained, and build() can be called after any of them.
 */
package app.tls;

import java.security.Provider;
import java.security.SecureRandom;

import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

import app.auth.Credentials;

public class TlsConfigBuilder {

    private final String realm;
    private final String user;
    private final char[] password;

    /**
     * Both setProvider overloads configure this builder, and each build() call asks it for a fresh
     * digest calculator provider.
     */
    private JcaDigestCalculatorProviderBuilder digestsBuilder = new JcaDigestCalculatorProviderBuilder();
    private SecureRandom random = new SecureRandom();

    public TlsConfigBuilder(String user, char[] password) {
        // The realm stays null when this constructor is used.
        this(null, user, password);
    }

    public TlsConfigBuilder(String realm, String user, char[] password) {
        this.realm = realm;
        this.user = user;
        // The password array reference is kept as given, without a copy.
        this.password = password;
    }

    public TlsConfigBuilder setProvider(Provider provider) {
        digestsBuilder.setProvider(provider);
        return this;
    }

    public TlsConfigBuilder setProvider(String providerName) {
        digestsBuilder.setProvider(providerName);
        return this;
    }

    public TlsConfigBuilder setRandom(SecureRandom random) {
        // This replaces the default SecureRandom; a null argument is stored as is.
        this.random = random;
        return this;
    }

    public Credentials build() throws OperatorCreationException {
        // An OperatorCreationException here comes from building the digest calculator provider.
        return new Credentials(realm, user, password, random, digestsBuilder.build());
    }
}
