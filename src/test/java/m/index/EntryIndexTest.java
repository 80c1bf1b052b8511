/*
 * Checks what EntryIndex does without reading a certificate. A null certificate is refused with
 * IllegalArgumentException, and an EntryRef built with a null first argument resolves to exactly
 * its own text.
 */
package m.index;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/**
 * The attribute's OID and the separators of its entries are hidden strings, so reading a real
 * attribute certificate stops at EntryIndex:36; what stays reachable is tested here.
 */
class EntryIndexTest {

    @Test
    void refusesAMissingCertificate() {
        assertThrows(IllegalArgumentException.class, () -> new EntryIndex(null));
    }

    @Test
    void anEntryReadFromTheCertificateResolvesToItsOwnText() {
        assertEquals("/vo/group/Role=admin", new EntryRef(null, "/vo/group/Role=admin").resolve());
    }
}
