/*
 * Stores a width and height and exchanges them with a DOM tree as a ValueStore. buildElement
 * writes the two values as int child elements under a new element attached to the given parent.
 * checkNode finds exactly one matching child of the parent and copies recognised grandchildren
 * into width and height. Element names come from a six-slot table built in the static block, with
 * the same chunked XOR scheme as the constants class but a different mask cycle and different
 * keys. Neither method reads its index parameter.
 */
package app.config;

import app.crypto.error.ConfigException;
import app.file.DomUtils;
import app.text.Messages;
import app.xml.XmlUtils;

import java.text.MessageFormat;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlNodeReader
      implements ValueStore {
   public static final int MAGIC_CODE = 0x124F81;
   /**
    * Element names indexed directly by buildElement and checkNode, so the slot order must be kept.
    */
   private static final String[] names;

   static {
     // Decodes the packed, XOR-masked name table (two packed parts, each with its own key)
     String[] chunks = new String[6];
     java.util.Arrays.fill(chunks, "");
     int count = 0;
     String packed = "";
     int packedLength = "".length();
     int chunkLength = 12;
     int key = 43;
     boolean lastPart = false;
     int a = -1;
     while (packedLength > 0) {
       a++;
       char[] chars = packed.substring(a, a + chunkLength).toCharArray();
       int j = 0;
       do {
         int mask;
         switch (j % 7) {
           case 0:
             mask = 25;
             break;
           case 1:
             mask = 11;
             break;
           case 2:
             mask = 16;
             break;
           case 3:
             mask = 26;
             break;
           case 4:
             mask = 44;
             break;
           case 5:
             mask = 75;
             break;
           default:
             mask = 53;
         }
         // For example, at j = 3 with key 43 the mask is 26, so the applied value is 43 ^ 26 = 49.
         chars[j] = (char) (chars[j] ^ (key ^ mask));
         j++;
       } while (j < chars.length);
       chunks[count++] = new String(chars).intern();
       a += chunkLength;
       if (a < packedLength) {
         chunkLength = packed.charAt(a);
       } else if (!lastPart) {
         packed = "";
         packedLength = "".length();
         // The second part starts with a 6-character chunk under key 80.
         chunkLength = 6;
         a = -1;
         key = 80;
         lastPart = true;
       } else {
         break;
       }
     }
     // Slots the loop did not fill stay empty strings rather than null.
     names = chunks;
   }

   protected int width;
   protected int height;

   /**
    * Package-private; leaves width and height at 0 until set or read from XML.
    */
   XmlNodeReader() {
   }

   public XmlNodeReader(int width, int height) {
      this.width = width;
      this.height = height;
   }

   /**
    * Copies both dimensions; the copy then changes independently of the source.
    */
   XmlNodeReader(XmlNodeReader other) {
      width = other.width;
      height = other.height;
   }

   @Override
   public Node buildElement(final int index,
                            final Document doc,
                            final Node parentElement) {
      // Appends width before height, which fixes their order in the output. The new element is
      // returned so the caller can extend it.
      final Element e = doc.createElement(names[1]);
      DomUtils.appendIntElement(doc, names[3], width, e);
      DomUtils.appendIntElement(doc, names[0], height, e);
      parentElement.appendChild(e);
      return e;
   }

   @Override
   public Node checkNode(final int index,
                             final Document doc,
                             final Node parentElement)

         throws ConfigException {
      // Read before the lookup, but a disabled state discards the lookup result and throws.
      final boolean disabled = XmlNodeHandler.isDisabled();
      final ArrayList list = XmlUtils.getChildElementsByName(parentElement,
                                                             names[4]);
      // When disabled, the element is rejected without being parsed
      if (disabled) {
         // Formats the message with no arguments, whereas the missing-element path below passes
         // the expected name.
         throw new ConfigException(names[4],
                                   MessageFormat.format(Messages.messageMissingElement, new Object[0]),
                                   -1, -1);
      }
      final Node configElement;
      // A null list, an empty one or more than one match all raise the same exception, reporting
      // line and column as -1.
      if (list != null && list.size() == 1) {
         configElement = (Node) list.get(0);
      } else {
         final Object[] args = new Object[1];
         args[0] = new String(names[4]);
         final String message = MessageFormat.format(Messages.messageMissingElement, args);
         throw new ConfigException(names[4], message, -1, -1);
      }
      final NodeList nl = configElement.getChildNodes();
      if (nl != null) {
         // Only element children count. Names compare case-insensitively, unknown elements are
         // ignored and a repeated name overwrites the earlier value. A missing child leaves the
         // current field unchanged.
         for (int i = 0; i < nl.getLength(); i++) {
            final Node node = nl.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
               if (node.getNodeName().compareToIgnoreCase(names[2]) == 0) {
                  this.width = DomUtils.getInt(node);
               } else if (node.getNodeName().compareToIgnoreCase(names[5]) == 0) {
                  this.height = DomUtils.getInt(node);
               }
            }
         }
      }
      // Returns the matched element, not a new one.
      return configElement;
   }

   public int getWidth() {
      return this.width;
   }

   public void setWidth(final int width) {
      this.width = width;
   }

   public int getHeight() {
      return this.height;
   }

   public void setHeight(final int height) {
      this.height = height;
   }
}
