package app.config;

import app.crypto.error.ConfigException;
import app.crypto.Crypter;

/**
 * Keeps a secret encrypted in memory rather than as plaintext,
 * using a random salt generated for each instance.
 */
public class ProtectedSecret implements java.io.Serializable {
    
    private byte[] encrypted;
    private byte[] salt = new byte[16];
    
    public ProtectedSecret(byte[] secret) throws ConfigException {
        generateSalt();
        this.encrypted = Crypter.encryptBytes(secret, salt);
    }
    
    /**
     * Decrypt and return the secret.
     */
    public char[] decrypt() throws ConfigException {
        return Crypter.decryptToChars(encrypted, salt);
    }
    
    /**
     * Overwrite the salt and the encrypted data with zeros.
     */
    public void wipe() {
        java.util.Arrays.fill(salt, (byte)0);
        java.util.Arrays.fill(encrypted, (byte)0);
    }
    
    private void generateSalt() {
        new java.security.SecureRandom().nextBytes(salt);
    }
}
