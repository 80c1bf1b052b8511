/*
 * Represents one reference, held either as a single string or as three parts, a group, an artifact
 * and a suffix. resolve joins the parts into the string and caches the result, while parse splits
 * the string back into parts. The getters call parse lazily when the group is still unset. A
 * static table shared by all instances is read at the start of most methods; while it is null,
 * which the static initializer ensures, the normal resolve and parse logic runs.
 */
package m.index;

public class EntryRef {
   /**
    * The index that created this reference; kept for the caller's use.
    */
   final EntryIndex owner;
   String value;
   String group;
   String artifact;
   String suffix;
   private static String[] tableCache;
   private static final String[] table;

   public EntryRef(EntryIndex index, String value) {
      this.owner = index;
      this.value = value;
   }

   public EntryRef(EntryIndex index, String group, String artifact, String suffix) {
      this.owner = index;
      this.group = group;
      this.artifact = artifact;
      this.suffix = suffix;
   }

   public String resolve() {
      String[] refTable = getTable();
      // A stored string wins, so the string form is never rebuilt from parts once value has been
      // set.
      if (refTable == null && this.value != null) {
         return this.value;
      }

      String arti = this.artifact;
      if (refTable == null) {
         // A missing artifact contributes nothing, and the joined form keeps the group and the
         // separator.
         arti = arti != null ? this.artifact : "";
      }

      String vers = this.suffix;
      if (refTable == null) {
         // The suffix brings its own leading separator, and only when present; a null suffix adds
         // nothing.
         vers = vers != null ? table[2] + this.suffix : "";
      }

      // Caching into value makes every later call return at the early check above.
      this.value = this.group + table[3] + arti + vers;
      return this.value;
   }

   protected void parse() {
      String[] refTable = getTable();
      // Without a separator, parse returns and leaves every part null, so each later getter call
      // parses again.
      int separatorIndex = this.value.indexOf(table[1]);
      int suffixIndex = separatorIndex;
      if (refTable == null) {
         if (separatorIndex < 0) {
            return;
         }

         this.group = this.value.substring(0, separatorIndex);
         // The suffix marker is searched from six characters past the separator, the same offset
         // at which the artifact starts.
         suffixIndex = this.value.indexOf(table[0], separatorIndex + 6);
      }

      // With the separator at index 3 and no suffix marker, the artifact is the substring from
      // index 9 to the end.
      String arti = suffixIndex < 0
            ? this.value.substring(separatorIndex + 6)
            : this.value.substring(separatorIndex + 6, suffixIndex);
      // An empty artifact is stored as null so resolve later treats it as missing.
      this.artifact = arti.length() == 0 ? null : arti;
      // The suffix text starts twelve characters after the marker's index.
      String vers = suffixIndex < 0 ? null : this.value.substring(suffixIndex + 12);
      if (refTable == null && vers == null) {
         this.suffix = null;
         return;
      }

      this.suffix = vers.length() != 0 ? vers : null;
   }

   public String getGroup() {
      String[] refTable = getTable();
      String result = this.group;
      if (refTable == null) {
         // Parses only when the group is unknown and a string exists to parse; parts given to the
         // four-argument constructor are never overwritten.
         if (result == null && this.value != null) {
            this.parse();
         }

         result = this.group;
      }

      return result;
   }

   public String getArtifact() {
      String[] refTable = getTable();
      String result = this.group;
      if (refTable == null) {
         if (result == null && this.value != null) {
            this.parse();
         }

         // The group field only decides whether to parse; the artifact is what this getter returns
         // on this path.
         result = this.artifact;
      }

      return result;
   }

   public String getVersion() {
      String[] refTable = getTable();
      String result = this.group;
      if (refTable == null) {
         if (result == null && this.value != null) {
            this.parse();
         }

         result = this.suffix;
      }

      return result;
   }

   @Override
   public String toString() {
      return this.resolve();
   }

   public static void setTable(String[] table) {
      // Replaces the table shared by all instances with no synchronization, so the change affects
      // every EntryRef and EntryIndex at once.
      tableCache = table;
   }

   public static String[] getTable() {
      return tableCache;
   }

   // Decodes the string table from two length-prefixed, XOR-masked blobs.
   static {
      String[] strings = new String[4];
      java.util.Arrays.fill(strings, "");
      int count = 0;
      // Clearing the shared table here makes the null-table branches active from class load
      // onward.
      setTable(null);
      String encoded = "";
      int encodedLength = "".length();
      // The first chunk's length comes from this initial char, and each later length is the char
      // just before its chunk.
      char chunkLength = '\f';
      int pos = -1;

      while (encodedLength > 0) {
         ++pos;
         char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
         int i = 0;

         do {
            int key;
            switch (i % 7) {
               case 0:
                  key = 2;
                  break;
               case 1:
                  key = 75;
                  break;
               case 2:
                  key = 76;
                  break;
               case 3:
                  key = 32;
                  break;
               case 4:
                  key = 10;
                  break;
               case 5:
                  key = 57;
                  break;
               default:
                  key = 121;
            }

            // The key cycles every seven chars and is combined with this blob's constant.
            chars[i] = (char) (chars[i] ^ (24 ^ key));
            ++i;
         } while (i < chars.length);

         strings[count++] = new String(chars).intern();
         if ((pos += chunkLength) >= encodedLength) {
            break;
         }

         chunkLength = encoded.charAt(pos);
      }

      String encoded2 = "";
      int encodedLength2 = "".length();
      char chunkLength2 = '\f';
      int pos2 = -1;

      while (encodedLength2 > 0) {
         ++pos2;
         char[] chars = encoded2.substring(pos2, pos2 + chunkLength2).toCharArray();
         int i = 0;

         do {
            int key;
            switch (i % 7) {
               case 0:
                  key = 2;
                  break;
               case 1:
                  key = 75;
                  break;
               case 2:
                  key = 76;
                  break;
               case 3:
                  key = 32;
                  break;
               case 4:
                  key = 10;
                  break;
               case 5:
                  key = 57;
                  break;
               default:
                  key = 121;
            }

            chars[i] = (char) (chars[i] ^ (51 ^ key));
            ++i;
         } while (i < chars.length);

         strings[count++] = new String(chars).intern();
         if ((pos2 += chunkLength2) >= encodedLength2) {
            break;
         }

         chunkLength2 = encoded2.charAt(pos2);
      }

      table = strings;
   }
}
