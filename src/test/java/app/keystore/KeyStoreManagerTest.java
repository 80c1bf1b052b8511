/*
 * Checks that constructing KeyStoreManager with a path and a password fails as
 * CertificateStoreException and leaves no store file behind.
 */
package app.keystore;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.crypto.error.ConfigException;
import app.keystore.exception.CertificateStoreException;

class KeyStoreManagerTest {
    // The store password is the caller's password encrypted by Crypter, whose charset and cipher
    // names are hidden strings: opening the store stops there, and the failure is handed on.
    @Test
    void openingStopsAtTheHiddenPasswordEncryption(@TempDir Path dir) {
        CertificateStoreException e = assertThrows(CertificateStoreException.class,
                () -> new KeyStoreManager(dir.resolve("keys.p12").toString(), "secret"));
        // The ConfigException from the password step is kept as the cause.
        assertInstanceOf(ConfigException.class, e.getCause());
        // The failure comes before any file is written, so nothing is left at the path.
        assertFalse(dir.resolve("keys.p12").toFile().exists());
    }
}
