/*
 * Wraps serialized handler data in an encrypted element and unwraps it again. On encryption, the
 * visitor fills the root first. Each registered handler then serializes itself into a wrapper
 * element. The wrapper's XML is encrypted with `Crypter`, using key bytes or a passphrase, and
 * replaced by a text node of cipher text. Decryption parses the document, lets the visitor check
 * the root, decrypts the single matching element and parses the result as a second document. It
 * then builds one handler per child element through the `XmlNodeHandler` factory and appends each
 * to the shared `handlers` list. The static flag on `XmlNodeHandler` decides which checks and
 * loops run.
 */
package app.config;

import app.file.DomUtils;
import app.error.HandlerException;
import app.text.Messages;
import app.crypto.Crypter;
import app.crypto.error.ConfigException;
import app.runtime.core.start.Environment;
import app.xml.XmlUtils;
import app.xml.errors.CryptoException;

import java.nio.charset.Charset;
import java.text.MessageFormat;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XmlCipher {


  /**
   * Contributes the outer content of the document, and its width is handed to every handler;
   * `setVisitor` swaps it.
   */
  protected XmlNodeReader visitor = null;
  /**
   * Raw list of `XmlNodeHandler` objects, read in order by `encrypt` and appended to by `decrypt`;
   * `getHandlers` returns this same list.
   */
  protected ArrayList handlers = null;


  public XmlCipher() {
    handlers = new ArrayList();
    visitor = new XmlNodeReader();
  }


  public String encrypt(String key) throws CryptoException, ConfigException {
    // Key bytes come from the platform default charset, so the same text can give different keys
    // on machines with different defaults.
    return encrypt(key.getBytes(Charset.defaultCharset()));
  }


  public String encrypt(byte[] key) throws CryptoException, ConfigException {
    return encrypt(key, null);
  }


  /**
   * A non-null key selects key encryption; only when `key` is null is `passPhrase` used.
   */
  public String encrypt(byte[] key, String passPhrase) throws CryptoException, ConfigException {
    Document doc = XmlUtils.createDocumentWithRoot(strings[0]);
    // With the shared flag cleared, the loop below stops after the first handler.
    boolean check = XmlNodeHandler.isDisabled();
    Element root = doc.getDocumentElement();

    // The visitor runs before the wrapper is appended, so anything it adds to the root comes
    // before the wrapper.
    visitor.buildElement(-1, doc, root);
    Element cryptoNode = doc.createElement(strings[2]);
    root.appendChild(cryptoNode);

    // Read once, so every handler receives the same width.
    int count = visitor.getWidth();
    int size = handlers.size();

    for (int i = 0; i < size; i++) {
      XmlNodeHandler handler = (XmlNodeHandler)handlers.get(i);
      handler.buildElement(count, doc, cryptoNode);
      if (check) {
        break;
      }
    }

    // the serialized handlers are replaced by their encrypted text
    String xml = "";
    // A serialization failure is swallowed, leaving `xml` at its initial value, and encryption
    // still goes ahead.
    try { xml = DomUtils.toXmlString(cryptoNode); } catch (Exception f) { }
    // The plaintext wrapper is removed so it never reaches the output; a fresh element with the
    // same tag then carries only the cipher text.
    root.removeChild(cryptoNode);
    String encrypted = null;

    if (key != null) {
      encrypted = Crypter.encrypt(xml, key);
    } else {
      encrypted = Crypter.encryptString(xml, passPhrase);
    }
    cryptoNode = doc.createElement(strings[2]);
    cryptoNode.appendChild(doc.createTextNode(encrypted));
    root.appendChild(cryptoNode);

    // The visitor's content stays unencrypted; only the wrapper's text is cipher text.
    return XmlUtils.toXmlString(doc); 
  }


  public String encryptWithPassword(String passPhrase) throws CryptoException, ConfigException {
    return encrypt(null, passPhrase);
  }


  /**
   * The phrase is used as raw key bytes, not through the passphrase route that
   * `decryptWithPassword` takes.
   */
  public void decrypt(String xml, String phrase) throws ConfigException, HandlerException, CryptoException {
    decrypt(xml, phrase.getBytes(Charset.defaultCharset()));
  }


  public void decryptWithPassword(String xml, String passPhrase) throws ConfigException, HandlerException, CryptoException {
    decrypt(xml, null, passPhrase);
  }


  /**
   * Only parses and lets the visitor check the root; the handler list is left untouched.
   */
  public void process(String xml) throws ConfigException, CryptoException {
    Document doc = XmlUtils.parseDocument(xml);
    Element root = doc.getDocumentElement();
    visitor.checkNode(-1, doc, root);
  }


  public void decrypt(String xml, byte[] key) throws ConfigException, HandlerException, CryptoException {
    decrypt(xml, key, null);
  }


  public void decrypt(String xml, byte[] key, String passPhrase) throws ConfigException, HandlerException, CryptoException {
    // Read before parsing, and it governs both the early failure and the length checks below.
    boolean check = XmlNodeHandler.isEnabled();
    Document doc = XmlUtils.parseDocument(xml);
    Element root = doc.getDocumentElement();
    visitor.checkNode(-1, doc, root);

    // Exactly one match is required, otherwise a `ConfigException` names the wrapper tag.
    NodeList crypto = doc.getElementsByTagName(strings[4]);

    if (!check) {
      Object[] args = new Object[1];
      throw new ConfigException(strings[1], MessageFormat.format(Messages.messageMissingElement, args), -1, -1);
    }

    if (crypto == null || crypto.getLength() != 1) {
      Object[] args = new Object[1];
      args[0] = new String(strings[2]);
      throw new ConfigException(strings[1], MessageFormat.format(Messages.messageMissingElement, args), -1, -1);
    }

    // Its text content is decrypted by key or by passphrase, matching the route chosen in
    // `encrypt`.
    org.w3c.dom.Node cryptoNode = crypto.item(0);
    String plainXml = "";
    if (key != null) {
      plainXml = Crypter.decrypt(DomUtils.getTextContent(cryptoNode), key);
    } else {
      plainXml = Crypter.decryptToString(DomUtils.getTextContent(cryptoNode), passPhrase);
    }
    Document doc2 = XmlUtils.parseDocument(plainXml);
    NodeList lst2 = doc2.getElementsByTagName(strings[2]);
    // `NodeList.item` returns null for an index out of range, so this does not throw when the list
    // is empty.
    org.w3c.dom.Node node = lst2.item(0);

    if (check) {
      if (lst2 == null || lst2.getLength() != 1) {
        Object[] args = new Object[1];
        args[0] = new String(strings[2]);
        throw new ConfigException(strings[0], MessageFormat.format(Messages.messageMissingElement, args), -1, -1);
      }
    }

    ArrayList children = XmlUtils.getChildElementsByName(node, strings[3]);
    if (check) {
      // With no matching children, decryption ends quietly and leaves `handlers` as it was.
      if (children == null) {
        return;
      }
    }

    // Handlers are appended, not replaced, so decrypting two documents into one instance gives the
    // handlers of both.
    int size = children.size();
    int count = visitor.getWidth();

    for (int i = 0; i < size; i++) {
      // Any exception from `createHandler` stops the loop; handlers added for earlier children
      // stay in the list.
      XmlNodeHandler handler = createHandler(count, doc2, (org.w3c.dom.Node)children.get(i));
      handlers.add(handler);
      if (!check) {
        Environment.run(new String[4]);
        break;
      }
    }

  }


  public void setVisitor(XmlNodeReader v) {
    visitor = v;
  }


  public ArrayList getHandlers() {
    return handlers;
  }


  public NodeList getAllElements(Document doc) {
    return doc.getElementsByTagName("");
  }


  /**
   * The name is read from the node's child, the factory picks a subclass, and the new handler then
   * validates the node itself.
   */
  private XmlNodeHandler createHandler(int count, Document doc, org.w3c.dom.Node node) throws HandlerException, ConfigException {
    XmlNodeHandler handler = null;
    String name = XmlNodeHandler.resolveName(doc, node);
    handler = XmlNodeHandler.createHandlerFor(name);
    handler.checkNode(count, doc, node);
    return handler;
  }


  public void addHandler(XmlNodeHandler handler) {
    handlers.add(handler);
  }


  /**
   * The same value that `encrypt` and `decrypt` pass to each handler as `count`.
   */
  public int getCount() {
    return visitor.getWidth();
  }

  
  /**
   * Tag names by index: root, error source, wrapper, per-handler child, and the element that
   * `decrypt` looks up.
   */
  private static final String[] strings;
  // decodes the string table: two encoded parts, each made of length-prefixed chunks
  static {
    // Slots are pre-filled so any slot the loop does not reach reads as a string, not null.
    String[] b = new String[5];
    java.util.Arrays.fill(b, "");
    int x = 0;
    String q = "";
    int y = q.length();
    int k = 7;
    int p = -1;
    int r = 99;
    boolean last = false;
    while (y > 0) {
      String m = q.substring(++p, p + k);
      char[] q_ = m.toCharArray();
      int e = 0;
      do {
        q_[e] = (char)(q_[e] ^ (r ^ ((e % 7) == 0 ? 88 : (e % 7) == 1 ? 67 : (e % 7) == 2 ? 84 : (e % 7) == 3 ? 107 : (e % 7) == 4 ? 126 : (e % 7) == 5 ? 19 : 60)));
        e++;
      } while (e < q_.length);
      b[x++] = (new String(q_)).intern();
      // After each chunk, the next character gives the length of the following chunk; when the
      // first part runs out, the second part is decoded with a different key and the loop then
      // ends.
      if ((p += k) < y) {
        k = q.charAt(p);
        continue;
      }
      if (last) {
        break;
      }
      q = "";
      y = q.length();
      k = 7;
      p = -1;
      r = 123;
      last = true;
    }
    strings = b;
  }

}
