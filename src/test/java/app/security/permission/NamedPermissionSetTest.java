/*
 * Checks that a NamedPermissionSet implies only a permission of its own type and name, and that
 * two instances with one name are equal and share a hash code.
 */
package app.security.permission;

import static org.junit.jupiter.api.Assertions.*;

import java.io.FilePermission;

import org.junit.jupiter.api.Test;

class NamedPermissionSetTest {
    @Test
    void permissionImpliesOnlyItsOwnName() {
        NamedPermissionSet granted = new NamedPermissionSet("tls");
        assertTrue(granted.implies(new NamedPermissionSet("tls")));
        assertFalse(granted.implies(new NamedPermissionSet("defaultRandom")));
        // A FilePermission with the same name is still refused, so a match needs this permission
        // type and not only the name.
        assertFalse(granted.implies(new FilePermission("tls", "read")));
    }

    @Test
    void permissionsOfOneNameAreEqual() {
        assertEquals(new NamedPermissionSet("tls"), new NamedPermissionSet("tls"));
        assertEquals(new NamedPermissionSet("tls").hashCode(), new NamedPermissionSet("tls").hashCode());
        assertNotEquals(new NamedPermissionSet("tls"), new NamedPermissionSet("constants"));
    }
}
