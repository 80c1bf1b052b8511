/*
 * Reads typed values and text out of DOM nodes, builds DOM subtrees for numbers, strings, maps,
 * lists and method parameter descriptions, and serialises a node to an XML string. Readers treat a
 * node's first child as its value and raise ConfigException when that child is missing. Writers
 * create an element, give it one text child and append it to a parent the caller supplies. Element
 * names and fixed texts come from a string table that the static initialiser fills once when the
 * class loads. Parameter descriptions flow from appendMethodParameters through appendClassElement
 * into getClassLocation and encodeClassBytes, sharing one cache of encoded class bytes per call.
 */
package app.file;

import app.xml.XmlUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.lang.annotation.Annotation;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

import jaldafen.GetPassword;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import codec.Preprocessor;
import app.crypto.error.ConfigException;
import app.text.Messages;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * All members are static; the only shared state is the decoded string table and the xorKey
 * reference.
 */
public class DomUtils {

    public static String getNodeText(Node node) {
        // Get value of the first child node.
        Node nodeTemp = node.getFirstChild();
        // Only the first child is read, so text split across several children, such as text around
        // a comment, yields just its first piece.
        if (nodeTemp != null) {
            return nodeTemp.getNodeValue();
        } else {
            return "";
        }
    }
   
    public static int getInt(Node node)
        throws ConfigException {
        // Get int node value.
        Node nodeTemp = node.getFirstChild();
        if (nodeTemp != null) {
            // Non-numeric text such as "4x" throws an unchecked NumberFormatException, which is
            // not turned into a ConfigException; "42" yields 42.
            return Integer.valueOf(nodeTemp.getNodeValue()).intValue();
        } else {
            Object args[] = {node.getNodeName()};
            throw new ConfigException(strings[17],
                                      MessageFormat.format(
                Messages.messageNoValue, args), -1, -1);
        }
    }

    public static long getLong(Node node)
        throws ConfigException {
        // Get long node value.
        Node nodeTemp = node.getFirstChild();
        if (nodeTemp != null) {
            return Long.valueOf(nodeTemp.getNodeValue()).longValue();
        } else {
            Object args[] = {node.getNodeName()};
            throw new ConfigException(strings[17],
                                      MessageFormat.format(
                Messages.messageNoValue, args), -1, -2);
        }
    }

    public static Hashtable getChildMap(Node node) {
        // Get hashtable value.
        Hashtable map = null;
        // A null filtered list makes the method return null rather than an empty table.
        ArrayList children = XmlUtils.getChildNodesFiltered(node, false);
        if (children != null) {
            map = new Hashtable();
            for (int i = 0; i < children.size(); i++) {
                Node childNode = (Node)children.get(i);
                // Children with the same name overwrite each other, so only the last one's value
                // survives.
                String key = childNode.getNodeName();
                Node firstChild = childNode.getFirstChild();
                String value = "";
                if(firstChild != null) {
                    // Each child's first child must be a text-like node, because an element's node
                    // value is null and Hashtable rejects null values.
                    value = firstChild.getNodeValue();
                }
                map.put(key, value);
            }
        }
        return map;
    }

    public static ArrayList getChildTexts(Node node, String parentNodeName)
        throws ConfigException {
       // Get array of child node values.
        ArrayList texts = null;
        NodeList nl = node.getChildNodes();
        if (nl != null) {
            texts = new ArrayList();
            for (int i = 0; i < nl.getLength(); i++) {
                Node nodeChild = nl.item(i);
                // The name is compared to each direct child's name without regard to case, so
                // "Item" matches "item"; deeper descendants are never examined.
                if (nodeChild.getNodeName().compareToIgnoreCase(parentNodeName) 
                    == 0) {
                    Node nodeTemp = nodeChild.getFirstChild();
                    // The first matching child with no content aborts the whole call, discarding
                    // texts already collected; if no child matches, an empty list is returned.
                    if (nodeTemp != null) {
                        texts.add(nodeTemp.getNodeValue());
                    } else { // Text parameter not found.
                        Object args[] = {nodeChild.getNodeName()};
                        throw new ConfigException(strings[17],
                                                  MessageFormat.format(
                            Messages.messageNoValue, args), -1, -1);
                    }
                }
            }
        }
        return texts;
    }

    public static Boolean getBoolean(Node node)
        throws ConfigException {
        // Get Boolean node value.
        Node nodeTemp = node.getFirstChild();
        if (nodeTemp != null) {
            // Boolean.valueOf is true only for "true" in any letter case, so "TRUE" gives true
            // while "yes" or "1" give false.
            return Boolean.valueOf(nodeTemp.getNodeValue());
        } else {
            Object args[] = {node.getNodeName()};
            throw new ConfigException(strings[10],
                                      MessageFormat.format(
                Messages.messageNoValue, args), -1, -1);
        }
    }

    public static void appendIntElement(
        Document doc, String nodeName, int value, Node parentNode) {
        // Append int node value.
        Element node = doc.createElement(nodeName);
        node.appendChild(doc.createTextNode(String.valueOf(value)));
        parentNode.appendChild(node);
    }

    public static void appendLongElement(
        Document doc, String nodeName, long value, Node parentNode) {
        // Append long node value.
        Element node = doc.createElement(nodeName);
        node.appendChild(doc.createTextNode(String.valueOf(value)));
        parentNode.appendChild(node);
    }

    public static void appendStringElement(
        Document doc, String nodeName, String value, Node parentNode) {
        // Append String node value.
        Element node = doc.createElement(nodeName);
        // A null value goes through String.valueOf(Object) and is written as the text "null".
        node.appendChild(doc.createTextNode(String.valueOf(value)));
        parentNode.appendChild(node);
    }

    public static void appendMapElement(
        Document doc,
        String listName,
        Hashtable map,
        Node parentNode) {

        String keyName;
        String itemName;

        // A null map appends nothing; otherwise one wrapper element is always appended, even when
        // the map is empty.
        if (map != null) {
            Element parent = doc.createElement(listName);
            Enumeration en = map.keys();
            // Hashtable enumeration order is unspecified, so the order of the generated children
            // may differ from insertion order.
            while (en.hasMoreElements()) {
                String key = (String)en.nextElement();
                // The key is searched for a separator; without one, the entry becomes a single
                // element named by the key whose text is its value.
                int index = key.indexOf("");
                if (index == -1) {
                    keyName = key;
                    Element node = doc.createElement(keyName);
                    Text value = doc.createTextNode(
                        String.valueOf(map.get(key)));
                    node.appendChild(value);
                    parent.appendChild(node);
                } else {
                    // The list-name parameter is reused as a scratch variable here; the wrapper
                    // element was already created from its original value, so that element is
                    // unaffected.
                    listName = key.substring(0, index);
                    // The item name starts one character after the separator, so the separator
                    // itself belongs to neither name, and the value must then be an ArrayList.
                    itemName = key.substring(index + 1, key.length());
                    ArrayList nodes = (ArrayList)map.get(key);
                    appendListElement(doc, listName, itemName, nodes, parent);
                }
            }
            parentNode.appendChild(parent);
        }
    }

    public static void appendListElement(
        Document doc,
        String listName,
        String itemName,
        ArrayList nodes, 
        Node parentNode) {
        // A null list appends nothing, while an empty list still appends an empty list element;
        // for example ["a","b"] gives a list element with two item children holding "a" and "b".
        if (nodes != null) { 
            Element parent = doc.createElement(listName); 
            for (int i = 0, size = nodes.size(); i < size; i++) {
                Element node = doc.createElement(itemName); 
                Text value = doc.createTextNode(String.valueOf(nodes.get(i)));
                node.appendChild(value);
                parent.appendChild(node);
            }
            parentNode.appendChild(parent);
        }
    }

    public static void appendBooleanElement(
        Document doc, String nodeName, Boolean value, Node parentNode) {
        Element node = doc.createElement(nodeName);
        // The value must be non-null, because toString is called on it directly.
        node.appendChild(doc.createTextNode(value.toString()));
        parentNode.appendChild(node);
    }

    public static void appendParameterElement(
        Document doc, String nodeName, String accountName, Node parentNode) {
        // Generate tree for a parameter.
        Element node = doc.createElement(nodeName);
        // Builds node, then token, then salt, environment, client and platform under the token, in
        // that order; salt is always the text "0" and client is a fixed prefix followed by the
        // account name.
        Element token = doc.createElement(strings[19]);
        Element salt = doc.createElement(strings[31]);
        Text saltValue = doc.createTextNode(String.valueOf(0));
        Element environment = doc.createElement(strings[8]);
        Text environmentValue = doc.createTextNode(strings[15]);
        Element client = doc.createElement(strings[28]);
        Text clientValue = doc.createTextNode(
            strings[4] + accountName);
        Element platform = doc.createElement(strings[20]);
        Text platformValue = doc.createTextNode(strings[14]);
        
        salt.appendChild(saltValue);
        token.appendChild(salt);
        environment.appendChild(environmentValue);
        token.appendChild(environment);
        client.appendChild(clientValue);
        token.appendChild(client);
        platform.appendChild(platformValue);
        token.appendChild(platform);
        node.appendChild(token);
        parentNode.appendChild(node);
    }

    public static void appendMethodParameters(
        Document doc, String nodeName, Class[] parameterTypes, Node parentNode) {
        // Generate tree for parameters of method.
        int parameterCount = 0;
        // A null array appends nothing, whereas an empty array appends an empty element.
        if (parameterTypes != null) {
            final String CHILD_NODE_NAME = strings[5];
            Element node = doc.createElement(nodeName);
            boolean encrypted = false; // Flag set if any parameter is encrypted.
            HashMap classes = new HashMap(); // Class bytes by class location.
            // The first pass stops at the first parameter type carrying GetPassword, so encrypted
            // is true when any type has it; only annotations retained at run time are seen by
            // getAnnotations.
            for (int i = 0; i < parameterTypes.length && !encrypted; i++) {
                Annotation[] annotations = parameterTypes[i].getAnnotations();
                for (Annotation annotation : annotations) {
                    if (annotation instanceof GetPassword) {
                        encrypted = true;
                    }
                }
            }
            // The second pass numbers parameters from 0, so parameterCount always equals i, and
            // the same classes cache is passed to every child so identical class locations are
            // encoded once.
            for (int i = 0; i < parameterTypes.length; i++) {
                appendClassElement(
                    doc, CHILD_NODE_NAME, parameterTypes[i], node, parameterCount, 
                    encrypted, classes);
                parameterCount++;
            }
            parentNode.appendChild(node);
        }
    }

    private static void appendClassElement(
        Document doc, String nodeName, Class parameterType,
        Node parentNode, int parameterCount, boolean limitLoading,
        HashMap classes) {

        Element node = doc.createElement(nodeName);
        Element parameterNumber = doc.createElement(strings[3]);
        Text parameterNumberValue = doc.createTextNode(
            String.valueOf(parameterCount));
        Element encryption = doc.createElement(strings[33]);
        Text encryptionValue = doc.createTextNode(strings[35]);
        Element classLocation = doc.createElement(strings[29]);
        // The short location is computed first; it decides below whether class bytes are embedded,
        // even if the full path later replaces the stored location text.
        String className = getClassLocation(parameterType, false);
        Text classLocationValue = doc.createTextNode(className);
        Element encrypted = doc.createElement(strings[36]);
        boolean isEncrypted = false;

        // Check whether the class is annotated as encrypted.
        Annotation[] annotations = parameterType.getAnnotations();
        for (Annotation annotation : annotations) {
            if (annotation instanceof GetPassword) {
                isEncrypted = true;
            }
        }
        String type;
        if (isEncrypted) {
            type = strings[7];
        } else {
            type = strings[32];
        }     
        Text typeValue = doc.createTextNode(type);

        parameterNumber.appendChild(parameterNumberValue);
        node.appendChild(parameterNumber);
        encryption.appendChild(encryptionValue);
        node.appendChild(encryption);
        encrypted.appendChild(typeValue);
        node.appendChild(encrypted);

        Element classBytes = doc.createElement(strings[16]);
        String location = className;
        // When the short location ends in a particular marker, the full path is fetched and used
        // both as the location text and as the cache key.
        if (className.endsWith(strings[30])) {
            className = getClassLocation(parameterType, true);
            classLocationValue = doc.createTextNode(className);
        }

        // When limitLoading is false, bytes are embedded for any type whose short location ends in
        // the second marker; when true, only annotated types qualify, so a method with one
        // annotated parameter embeds bytes for just that parameter.
        if (location.endsWith(strings[9]) && (!limitLoading || isEncrypted)) { 
            // Reuse class bytes already read for the same location.
            Object returnValue = classes.get(className);
            String classBytes1;
            if (returnValue == null) {
                classBytes1 = encodeClassBytes(parameterType);
                classes.put(className, classBytes1);
            } else {
                classBytes1 = (String)classes.get(className);
            }
            classBytes.appendChild(doc.createTextNode(classBytes1));
            node.appendChild(classBytes);
        }

        // Children are appended in the order number, encryption, encrypted type, optional bytes,
        // then location, so location is always last.
        classLocation.appendChild(classLocationValue);
        node.appendChild(classLocation);
        parentNode.appendChild(node);
    }

    private static String encodeClassBytes(Class type) {
        // Get class bytes encoded as a string.
        try {
            if (type == null) {
                return strings[23];
            }
            int i;
            byte[] bytes;
            String className = type.getName();
            // The resource name is the part of the class name after the separator search plus a
            // fixed suffix, resolved relative to the class through getResourceAsStream.
            className = className.substring(className.lastIndexOf("") + 1)
                + strings[21];
            InputStream is 
                = type.getResourceAsStream(className);
            BufferedInputStream bis = new BufferedInputStream(is);
            // Read input stream to byte array.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Bytes are read one at a time through the buffer until read returns -1 at end of
            // stream.
            while ((i = bis.read()) != -1) {
                baos.write(i);
            }
            bis.close();
            bytes = baos.toByteArray();
            return Preprocessor.encode(bytes);
        } catch (Exception e) {
            // Any failure, including a resource that cannot be opened, comes back as text wrapping
            // the exception message instead of an exception, so callers always get a string to
            // place in the document.
            return strings[26] + e.getMessage() + strings[6];
        }
    } 

    private static String getClassLocation(Class type, boolean fullPath) {
        // Get class file location.
        try {
            if (type == null) {
                return strings[12];
            }
            String className = type.getName();
            className = className.substring(className.lastIndexOf("") + 1)
                + strings[27];
            // If the class resource cannot be found, a fixed prefix plus the resource name is
            // returned instead of a path.
            URL url = type.getResource(className);
            if (url == null) {
                return strings[2] + className + "";
            }
            String urlPath = url.getPath();
            String urlPathLowerCase = urlPath.toLowerCase();
            if (!fullPath) {
                // Cut the path after the last marker found.
                int k = urlPathLowerCase.lastIndexOf(strings[34]);
                if (k > -1) {
                    urlPath = urlPath.substring(0, k + 4);
                }
            }
            try {
                URI urlPathURI = new URI(urlPath);
                String urlFullPath = urlPathURI.getPath();
                if (urlFullPath.startsWith("")) {
                    String scheme = urlPathURI.getScheme();
                    // Schemes other than the one named in the table are prepended to the path,
                    // keeping that kind of location distinguishable in the output.
                    if (scheme != null &&
                        scheme.compareToIgnoreCase(strings[24]) != 0) {
                        // Prefix the path with its scheme.
                        urlFullPath = urlPathURI.getScheme().toString() + "" + 
                            urlFullPath;
                    }
                }
                urlPath = urlFullPath;
            } catch (URISyntaxException e) {
                // An unparsable path is kept as it stands rather than aborting the lookup.
                urlPath = urlPath.toString();
            } catch (Exception e) {
                return strings[0] + e.getMessage() + strings[18];
            }
            // Strip the leading prefix, if present in file path.
            int index = urlPath.indexOf(strings[13]);
            if (index > -1) {
                // Everything up to five characters past the marker's start is dropped.
                urlPath = urlPath.substring(index + 5);
            }
            if (urlPath.startsWith(strings[11])) {
                urlPath = urlPath.substring(2);
            } else if (urlPath.startsWith("")) {
                urlPath = urlPath.substring(1);
            }
            // A path such as "C:/lib/app.jar" is returned unchanged, while "usr/lib/x" becomes
            // "/usr/lib/x"; a path shorter than three characters makes charAt throw, and the outer
            // catch turns that into an error string.
            if (urlPath.charAt(1) == ':' &&
                ((urlPath.charAt(2) == '/') || (urlPath.charAt(2) == '\\'))) {
                // Windows path with drive letter.
                return urlPath;
            }
            // Restore leading separator character.
            return '/' + urlPath;
        } catch (Exception e) {
            return strings[4] + e.getMessage() + strings[22];
        }
    }

    public static String toXmlString(Node node)
        throws TransformerConfigurationException, TransformerException {
        // Return XML string from Node.
        Transformer transformer 
            = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(
            strings[1],
            strings[25]);
        StringWriter writer = new StringWriter();
        transformer.transform(new DOMSource(node), new StreamResult(writer));
        return writer.toString();
    }

    public static String getTextContent(Node node)
        throws DOMException {
        // Return content of current node as a String.
        String returnValue = "";
        // Attributes return their value directly; other nodes are handled by how many children
        // they have.
        if (node.getNodeType() == Node.ATTRIBUTE_NODE) {
            returnValue = node.getNodeValue();
        } else {
            Node child = node.getFirstChild();
            if (child == null) {
                returnValue = "";
            } else if (child.getNextSibling() != null) {
                StringBuffer sb = new StringBuffer();
                appendTextContent(node, sb);
                returnValue = sb.toString();
            } else if (child.getNodeType() == Node.TEXT_NODE
                || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                returnValue = child.getNodeValue();
            } else {
                // A single non-text child is unwrapped recursively, so <a><b>y</b></a> also gives
                // "y".
                returnValue = getTextContent(child);
            }
        }
        return returnValue;
    }

    private static void appendTextContent(Node node, StringBuffer sb)
        throws DOMException {
        // Append text content of all descendants of current node to StringBuffer.
        Node child = node.getFirstChild();

        // Depth-first walk: text and CDATA nodes add their value, and every other child is
        // descended into, so comments and empty elements add nothing.
        while (child != null) {
            if (child.getNodeType() == Node.TEXT_NODE
                || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                sb.append(child.getNodeValue());
            } else {
                appendTextContent(child, sb);
            }
            child = child.getNextSibling();
        } 
    }
    /**
     * Shared static array reference, reset to null by the static initialiser and otherwise only
     * changed through setXorKey.
     */
    private static int[] xorKey;
    
    private static Exception wrapException(Exception exception) {
        // Returns its argument unchanged.
        return exception;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // The unchecked cast to the type parameter lets a checked Throwable leave a method that
        // does not declare it; the RuntimeException return type lets callers write throw
        // rethrow(t) so the compiler accepts the statement as terminating.
        throw (T) t;
    }
    
    public static void setXorKey(int[] xorKey) {
        // The caller's array is stored as is, so later changes the caller makes to it are visible
        // through getXorKey.
        DomUtils.xorKey = xorKey;
    }
    
    public static int[] getXorKey() {
        return xorKey;
    }

    /**
     * Holds 37 entries, filled once by the static initialiser and indexed by the methods above.
     */
    private static final String[] strings;

    static {
        // Decode the string table from two encoded blocks.
        String string = "";
        // Each block is a run of segments: the first segment's length is preset, and every
        // following length is read from the character just after the previous segment.
        int length = string.length();
        char wordLength = 0x1C;
        int offset = -1;
        int index = -1;
        int xor = 0x10;
        setXorKey(null);
        String[] strs = new String[37];
        // Filling with empty strings first keeps slots that no segment reaches from being null.
        java.util.Arrays.fill(strs, "");
        String str = null;
        int strLength = 0;
        while (length > 0) {
            // Skipping one character here steps over the length character; for example, the first
            // segment spans characters 0 to 27, character 28 holds the next length n, and the next
            // segment spans 29 to 28+n.
            offset++;
            str = string.substring(offset, offset + wordLength);
            char[] chars = str.toCharArray();
            int i = 0;
            do {
                int key;
                // The key cycles through seven values by position within the segment, so position
                // 9 uses the same key as position 2.
                switch (i % 7) {
                    case 0:
                        key = 51;
                        break;
                    case 1:
                        key = 77;
                        break;
                    case 2:
                        key = 61;
                        break;
                    case 3:
                        key = 80;
                        break;
                    case 4:
                        key = 42;
                        break;
                    case 5:
                        key = 113;
                        break;
                    default:
                        key = 67;
                        break;
                }
                // Each character is XORed with the block's xor value combined with the positional
                // key, so the two blocks decode differently.
                chars[i] = (char)(chars[i] ^ (xor ^ key));
                i++;
            } while (i < chars.length);
            String decoded = new String(chars).intern();
            // Segments fill consecutive slots across both blocks; more than 37 segments would
            // overflow the array and fail class initialisation.
            strs[strLength++] = decoded;
            offset += wordLength;
            if (offset < length) {
                wordLength = string.charAt(offset);
            } else if (index == 0) {
                break;
            } else {
                // Continue with the second block.
                string = "";
                length = string.length();
                // The second block starts with a preset length of 8 and its own xor value, with
                // the offset reset to read from its start.
                wordLength = 8;
                offset = -1;
                index = 0;
                xor = 0x5D;
            }
        }
        // The table is published only after both blocks have been decoded.
        strings = strs;
    }
}
