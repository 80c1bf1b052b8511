/*
 * Base for handlers that turn a node of settings into values and store them back. Subclasses
 * supply the tag name and the `parse` and `store` bodies. The base builds the handler's element
 * and validates incoming nodes. `XmlCipher` calls `resolveName` to read a handler's type name from
 * a node, then `createHandlerFor` to map that name to one of four subclasses. The class-wide
 * `enabled` flag, set true during class initialization, decides whether these checks run and how
 * `splitPair` and `findValue` match.
 */
package app.config;

import app.file.DomUtils;
import app.error.AccessException;
import app.error.FileStateException;
import app.error.HandlerException;
import app.text.Messages;
import app.crypto.error.ConfigException;
import app.xml.XmlUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Document;

public abstract class XmlNodeHandler implements ValueStore, BaseLockHandler {


  /**
   * Shared by every handler and read by `XmlCipher`; changing it alters behaviour for all callers
   * at once.
   */
  private static boolean enabled;


  /**
   * Package-private, like the constructor, so only classes in `app.config` can extend this type.
   */
  abstract String getTagName();


  XmlNodeHandler() {
  }


  @Override
  public org.w3c.dom.Node buildElement(int count, Document doc, org.w3c.dom.Node node) {
    org.w3c.dom.Node el = doc.createElement(strings[3]);
    DomUtils.appendStringElement(doc, strings[1], getTagName(), el);
    return el;
  }


  @Override
  public org.w3c.dom.Node checkNode(int count, Document doc, org.w3c.dom.Node node) throws ConfigException {
    boolean check = isEnabled();

    if (check) {
      if (node.getNodeName().compareToIgnoreCase(strings[0]) != 0) {
        Object[] args = new Object[1];
        args[0] = new String(strings[3]);
        throw new ConfigException(MessageFormat.format(Messages.messageUnexpectedElement, args), -1, -1);
      }
    }

    return node;
  }


  /**
   * With the flag set, the node needs exactly one child of the looked-up name, and that child's
   * name must also match the expected tag, or a `ConfigException` is raised.
   */
  static String resolveName(Document doc, org.w3c.dom.Node node) throws ConfigException {
    String name = "";
    boolean check = isEnabled();
    ArrayList children = XmlUtils.getChildElementsByName(node, strings[2]);
    Object found = children;
    org.w3c.dom.Node tagNode;

    if (check) {
      if (children.size() != 1) {
        Object[] args = new Object[1];
        args[0] = new String(strings[1]);
        throw new ConfigException(MessageFormat.format(Messages.messageMissingElement, args), -1, -1);
      }
      found = children.get(0);
    }

    tagNode = (org.w3c.dom.Node)found;
    if (check) {
      if (tagNode.getNodeName().compareToIgnoreCase(strings[1]) != 0) {
        Object[] args = new Object[1];
        args[0] = new String(strings[1]);
        throw new ConfigException(MessageFormat.format(Messages.messageMissingElement, args), -1, -1);
      }
    }

    // This text is what `createHandlerFor` matches against the known type names.
    name = DomUtils.getNodeText(tagNode);
    return name;
  }


  public static XmlNodeHandler createHandlerFor(String name) throws HandlerException {
    boolean check = isEnabled();
    // The names are tried in a fixed order and compared case-insensitively, so a name in any
    // letter case picks the same subclass. An unmatched name raises a `HandlerException` that
    // quotes it.
    int result = name.compareToIgnoreCase(SettingNode.label);

    // with the flag cleared only the first name is compared and a match gives a comment handler
    if (check) {
      if (result == 0) {
        return new SettingNode();
      }
      result = name.compareToIgnoreCase(XmlNamedSetting.name);
      if (result == 0) {
        return new XmlNamedSetting();
      }
      result = name.compareToIgnoreCase(TextHandler.typeName);
      if (result == 0) {
        return new TextHandler();
      }
      result = name.compareToIgnoreCase(CommentHandler.typeName);
    }

    if (result == 0) {
      return new CommentHandler();
    }

    Object[] args = new Object[1];
    args[0] = new String(name);
    throw new HandlerException(MessageFormat.format(Messages.messageUnknownHandler, args), -1, -1);
  }


  /**
   * Always returns a two-element list of name and value. With the flag set, the pair is split at
   * the separator and the value starts one character after it. Without a separator, the whole pair
   * is the name and the value is empty.
   */
  static ArrayList<String> splitPair(String pair) {

    int index = -1;
    ArrayList<String> list = new ArrayList<String>();
    String name = "";
    String value = "";
    boolean check = isEnabled();

    index = pair.indexOf("");

    if (check) {
      if (index != -1) {
        name = pair.substring(0, index);
        value = pair.substring(index + 1, pair.length());
      }
      else {
        name = pair;
        value = "";
      }
    }

    list.add(0, name);
    list.add(1, value);

    return list;
  }


  static Object findValue(Hashtable attrs, String key) {
    return findValue(attrs, key, true);
  }


  /**
   * With the flag set, an empty table gives null. When `exact` is true, keys are compared ignoring
   * case; when it is false, they are compared case-sensitively. For example, key "Mode" against a
   * table holding "mode"→3 returns "3" when exact is true and null when it is false. The first
   * match in the table's enumeration order wins.
   */
  static Object findValue(Hashtable attrs, String key, boolean exact) {
    boolean check = isDisabled();
    if (!check) {
      if (attrs.isEmpty()) {
        return null;
      }
    }

    Object value = null;
    Enumeration e = attrs.keys();

    while (e.hasMoreElements()) {
      String attr = (String)e.nextElement();
      if (!check) {
        if (exact) {
          if (key.compareToIgnoreCase(attr) == 0) {
            value = attrs.get(attr).toString();
            break;
          }
        } else {
          if (key.compareTo(attr) == 0) {
            value = attrs.get(attr).toString();
            break;
          }
        }
      } else if (!exact) {
        // with the flag cleared a non-exact lookup takes the first entry
        value = attrs.get(attr).toString();
        break;
      }
    }

    return value;
  }


  static boolean containsValue(Hashtable attrs, String key) {
    return containsValue(attrs, key, true);
  }


  /**
   * True exactly when `findValue`, under the same matching rules, finds a value.
   */
  static boolean containsValue(Hashtable attrs, String key, boolean exact) {
    boolean found = false;
    if (findValue(attrs, key, exact) != null) {
      found = true;
    }

    return found;
  }


  /**
   * Static, so it switches behaviour for every handler and for `XmlCipher`.
   */
  public static void setEnabled(boolean b) {
    enabled = b;
  }


  public static boolean isEnabled() {
    return enabled;
  }


  public static boolean isDisabled() {
    return !isEnabled();
  }


  @Override
  public abstract ArrayList parse(String name) throws AccessException, ConfigException;


  @Override
  public abstract void store(String name, String value) throws AccessException, FileStateException;


  /**
   * Four tag names used by `buildElement`, `checkNode` and `resolveName`.
   */
  private static final String[] strings;
  // decodes the string table: two encoded parts, each made of length-prefixed chunks
  static {
    // Set before the table is decoded, so handlers start with all checks active.
    setEnabled(true);
    String[] b = new String[4];
    java.util.Arrays.fill(b, "");
    int x = 0;
    String q = "";
    int y = q.length();
    int k = 7;
    int p = -1;
    int r = 31;
    boolean last = false;
    while (y > 0) {
      String m = q.substring(++p, p + k);
      char[] q_ = m.toCharArray();
      int e = 0;
      do {
        q_[e] = (char)(q_[e] ^ (r ^ ((e % 7) == 0 ? 81 : (e % 7) == 1 ? 126 : (e % 7) == 2 ? 118 : (e % 7) == 3 ? 70 : (e % 7) == 4 ? 79 : (e % 7) == 5 ? 50 : 91)));
        e++;
      } while (e < q_.length);
      b[x++] = (new String(q_)).intern();
      if ((p += k) < y) {
        k = q.charAt(p);
        continue;
      }
      if (last) {
        break;
      }
      q = "";
      y = q.length();
      k = 11;
      p = -1;
      r = 29;
      last = true;
    }
    strings = b;
  }

}
