/*
 * Builds an index of reference strings from one attribute certificate, using Bouncy Castle ASN.1
 * types. The constructor reads every attribute with the table's OID. It takes a prefix and a name
 * from each attribute's policy-authority string, then collects the attribute's octet values as
 * EntryRef objects. The names and refs lists grow in step, so equal indexes describe the same
 * reference. The shared static table in EntryRef is read at the start of the constructor and of
 * toString, and it changes which branches run.
 */
package m.index;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.x509.Attribute;
import org.bouncycastle.asn1.x509.IetfAttrSyntax;
import org.bouncycastle.cert.X509AttributeCertificateHolder;

import m.a.a.Asn1Base;

public class EntryIndex {
   public static final String LABEL;
   private X509AttributeCertificateHolder source;
   /**
    * Reference strings already accepted, kept in the same order as refs; used to detect
    * duplicates.
    */
   private List names;
   private List refs;
   /**
    * Prefix and name are overwritten by each attribute processed, so after construction they
    * reflect the last one.
    */
   private String prefix;
   private String name;
   private static final String[] table;

   public EntryIndex(X509AttributeCertificateHolder source) {
      // Shared static table from EntryRef, which its static initializer sets to null; the null
      // case is the branch that stores the source and validates input.
      String[] refTable = EntryRef.getTable();
      this.names = new ArrayList();
      this.refs = new ArrayList();
      if (refTable == null) {
         if (source == null) {
            throw new IllegalArgumentException(table[0]);
         }

         this.source = source;
      }

      // getAttributes returns null when no attribute matches, and then the index is left with two
      // empty lists.
      Attribute[] entries = source.getAttributes(new ASN1ObjectIdentifier(table[9]));
      if (entries == null) {
         return;
      }

      try {
         int index = 0;

         while (index != entries.length) {
            // Only the first value of each attribute is read; any further values are ignored.
            IetfAttrSyntax entryVersions = IetfAttrSyntax.getInstance(entries[index].getAttributeValues()[0]);
            // A first name that is not an IA5 string fails the cast, and the catch below reports
            // it as an IllegalArgumentException naming the issuer.
            String entryPath = ((DERIA5String) entryVersions.getPolicyAuthority().getNames()[0].getName()).getString();
            int versionSplitterIndex = entryPath.indexOf(table[4]);
            if (refTable != null) {
               return;
            }

            // Rejects a path with no separator or with the separator as its last character; for a
            // 10-character path with the separator at index 9, nothing would follow it, so it
            // throws.
            if (versionSplitterIndex < 0 || versionSplitterIndex == entryPath.length() - 1) {
               throw new IllegalArgumentException(table[8] + entryPath + "");
            }

            this.prefix = entryPath.substring(0, versionSplitterIndex);
            // The name skips three characters from the separator's start; with the separator at
            // index 4, the name begins at index 7.
            this.name = entryPath.substring(versionSplitterIndex + 3);
            // Value type 1 is IetfAttrSyntax.VALUE_OCTETS, and it guarantees that the cast to
            // ASN1OctetString[] below holds.
            if (entryVersions.getValueType() != 1) {
               throw new IllegalArgumentException(table[7] + entryPath);
            }

            ASN1OctetString[] refValues = (ASN1OctetString[]) entryVersions.getValues();
            int refIndex = 0;

            while (refIndex != refValues.length) {
               // Decodes the octets with the platform default charset, so non-ASCII bytes may
               // differ between machines.
               String cref = new String(refValues[refIndex].getOctets());
               EntryRef entryRef = new EntryRef(this, cref);
               // Keeps only new strings that start with the prefix; for prefix "ab", "abc" is
               // added once, a second "abc" is skipped, and "xab" is dropped.
               if (!this.names.contains(cref) && cref.startsWith("" + this.prefix + "")) {
                  this.names.add(cref);
                  this.refs.add(entryRef);
               }

               ++refIndex;
               if (refTable != null) {
                  Asn1Base.setState(new String[3]);
                  break;
               }
            }

            ++index;
         }
      } catch (IllegalArgumentException e) {
         // Validation errors raised above pass through unchanged so their specific messages
         // survive.
         throw e;
      } catch (Exception e) {
         // Any other failure, such as a bad cast or an empty array index, becomes one
         // IllegalArgumentException that names the certificate issuer.
         throw new IllegalArgumentException(table[5] + source.getIssuer());
      }
   }

   public X509AttributeCertificateHolder getSource() {
      return this.source;
   }

   /**
    * Returns the internal list itself, not a copy, so changes made by callers alter this index.
    */
   public List getNames() {
      return this.names;
   }

   public List getRefs() {
      return this.refs;
   }

   public String getName() {
      return this.name;
   }

   public String getPrefix() {
      return this.prefix;
   }

   @Override
   public String toString() {
      EntryRef.getTable();
      // The refs list prints each element through EntryRef.toString, which calls resolve.
      String text = table[2] + this.prefix + table[6] + this.name + table[1] + this.refs;
      if (Asn1Base.getState() != null) {
         EntryRef.setTable(new String[4]);
      }

      return text;
   }

   // Decodes the string table from two length-prefixed, XOR-masked blobs.
   static {
      // Every slot is filled first so no entry is null even if the blobs yield fewer than ten
      // chunks.
      String[] strings = new String[10];
      java.util.Arrays.fill(strings, "");
      int count = 0;
      String encoded = "";
      int encodedLength = "".length();
      // The first chunk's length is this initial char; each later length is read from the char
      // just before its chunk.
      char chunkLength = '+';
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
                  key = 121;
                  break;
               case 2:
                  key = 127;
                  break;
               case 3:
                  key = 127;
                  break;
               case 4:
                  key = 89;
                  break;
               case 5:
                  key = 33;
                  break;
               default:
                  key = 92;
            }

            // Each char is XORed with a key that cycles every seven positions, combined with this
            // blob's own constant.
            chars[i] = (char) (chars[i] ^ (96 ^ key));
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
      char chunkLength2 = '(';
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
                  key = 121;
                  break;
               case 2:
                  key = 127;
                  break;
               case 3:
                  key = 127;
                  break;
               case 4:
                  key = 89;
                  break;
               case 5:
                  key = 33;
                  break;
               default:
                  key = 92;
            }

            chars[i] = (char) (chars[i] ^ (91 ^ key));
            ++i;
         } while (i < chars.length);

         strings[count++] = new String(chars).intern();
         if ((pos2 += chunkLength2) >= encodedLength2) {
            break;
         }

         chunkLength2 = encoded2.charAt(pos2);
      }

      table = strings;
      // LABEL is assigned only after the table is complete.
      LABEL = table[3];
   }
}
