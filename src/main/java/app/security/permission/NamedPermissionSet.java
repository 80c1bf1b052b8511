/*
 * A java.security.Permission identified by one name, which the constructor also records in a
 * private set that drives implication, equality, hashing and the actions text. implies accepts
 * only another instance of this type, and grants it when the two names match or when this set
 * holds every name of the other. equals and hashCode both go through the set, so they stay
 * consistent with each other. Three public string constants are assigned once, in the static
 * initializer.
 */
package app.security.permission;

import java.security.Permission;
import java.util.HashSet;
import java.util.Set;

public class NamedPermissionSet extends Permission {

     public static final String NAME_ONE;
     public static final String NAME_TWO;
     public static final String NAME_THREE;
     
     /**
      * Filled only by the constructor with that one name, so each instance shown here has a
      * one-element set.
      */
     private final Set<String> names = new HashSet<>();

     // Decodes the obfuscated string constants chunk by chunk
     static {
          String[] decoded = new String[3];
          java.util.Arrays.fill(decoded, "");
          int count = 0;
          String encoded = "";
          int total = "".length();
          int chunkLength = 17;
          int offset = -1;
          while (total > 0) {
               offset++;
               char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
               int pos = 0;
               do {
                    int mask;
                    switch (pos % 7) {
                         case 0:
                              mask = 118;
                              break;
                         case 1:
                              mask = 124;
                              break;
                         case 2:
                              mask = 86;
                              break;
                         case 3:
                              mask = 31;
                              break;
                         case 4:
                              mask = 84;
                              break;
                         case 5:
                              mask = 109;
                              break;
                         default:
                              mask = 83;
                              break;
                    }
                    chars[pos] = (char) (chars[pos] ^ (22 ^ mask));
                    pos++;
               } while (pos < chars.length);
               decoded[count++] = new String(chars).intern();
               if ((offset += chunkLength) < total) {
                    chunkLength = encoded.charAt(offset);
                    continue;
               }
               break;
          }
          NAME_ONE = decoded[1];
          NAME_TWO = decoded[0];
          NAME_THREE = decoded[2];
     }

     /**
      * The name goes both to Permission, where getName reads it, and into names, so the two start
      * out equal.
      */
     public NamedPermissionSet(String name){
         super(name);
         names.add(name);
     }

     @Override
     public boolean implies(Permission p) {
          if(!(p instanceof NamedPermissionSet))
              return false;
          NamedPermissionSet o = (NamedPermissionSet)p;
          if(!this.getName().equals(o.getName())){
               if(!this.names.containsAll(o.names))
                    return false;
          }
          return true;
     }

     @Override
     public boolean equals(Object obj) {
          if(!(obj instanceof NamedPermissionSet))
               return false;
          NamedPermissionSet o = (NamedPermissionSet)obj;
          if(!this.names.equals(o.names))
               return false;
          return true;
     }

     @Override
     public int hashCode() {
          return this.names.hashCode();
     }

     @Override
     public String getActions() {
          return names.toString();
     }

}
