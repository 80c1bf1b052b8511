/*
 * Builds, parses, serializes and walks DOM documents, and rethrows each failure as a
 * CryptoException carrying a message from the decodedStrings table. createDocumentWithRoot,
 * createEmptyDocument and parseDocument all get their builder through
 * createDocumentBuilderFactory, so its implementation choice and feature setting apply to all
 * three. The static configuredValue starts as null and is set by parseDocument when
 * Environment.getValues() is non-null; each method then switches from its normal path to an
 * alternate one. The static initializer fills decodedStrings before any method runs.
 */
package app.xml;

import app.xml.errors.CryptoException;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import app.runtime.env.Environment;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XmlUtils {

    /**
     * Assigned at the end of the static initializer from fixed slots of decodedStrings.
     */
    public static final String primaryKey;
    public static final String secondaryKey;
    public static final String tertiaryKey;
    public static final String quaternaryKey;

    // Switch value checked throughout; null selects the normal code paths
    private static String configuredValue;
    /**
     * Sixteen slots filled by the static initializer; methods read it only by fixed index.
     */
    private static final String[] decodedStrings;

    /**
     * With configuredValue set, the factory is named by the system property at slot 8. Otherwise
     * that property's class is loaded reflectively, or the class named at slot 1 is used when the
     * property is unset. Any exception during this choice falls back to the platform default
     * factory.
     */
    public static DocumentBuilderFactory createDocumentBuilderFactory() throws CryptoException {
        String configured = getConfiguredValue();
        DocumentBuilderFactory factory;
        try {
            String property = System.getProperty(decodedStrings[8]);
            if (configured != null) {
                factory = DocumentBuilderFactory.newInstance(property, null);
            } else if (property != null) {
                factory = (DocumentBuilderFactory) Class.forName(property).newInstance();
            } else {
                factory = DocumentBuilderFactory.newInstance(decodedStrings[1], null);
            }
        } catch (Exception e) {
            factory = DocumentBuilderFactory.newInstance();
        }
        // If the factory rejects the feature at slot 2, it is still returned, but only when the
        // system property at slot 10 is set; otherwise the failure becomes a CryptoException.
        try {
            factory.setFeature(decodedStrings[2], true);
        } catch (Exception e) {
            if (System.getProperty(decodedStrings[10]) == null) {
                throw new CryptoException(e, decodedStrings[3], -1, -1);
            }
        }
        return factory;
    }

    /**
     * Matches direct children only, ignoring case, so name "item" collects children named "Item"
     * and "ITEM" but no grandchildren. With configuredValue set, the loop stops after the first
     * child and adds nothing.
     */
    public static ArrayList getChildElementsByName(Node node, String name) {
        NodeList nodeList = node.getChildNodes();
        String configured = getConfiguredValue();
        ArrayList childNodes = new ArrayList();
        if (configured == null && (nodeList == null || nodeList.getLength() == 0)) {
            return childNodes;
        }
        int length = nodeList.getLength();
        for (int i = 0; i < length; i++) {
            int comparison = nodeList.item(i).getNodeName().compareToIgnoreCase(name);
            if (configured == null && comparison == 0) {
                childNodes.add(nodeList.item(i));
            }
            if (configured != null) {
                break;
            }
        }
        return childNodes;
    }

    /**
     * Keeps non-text children in document order, plus text children when includeTextNodes is true.
     * For example, children [text, element, text] with false yield only the element. With
     * configuredValue set, only the first child is examined.
     */
    public static ArrayList getChildNodesFiltered(Node node, boolean includeTextNodes) {
        NodeList nodeList = node.getChildNodes();
        String configured = getConfiguredValue();
        ArrayList childNodes = new ArrayList();
        if (configured == null && (nodeList == null || nodeList.getLength() == 0)) {
            return childNodes;
        }
        int length = nodeList.getLength();
        for (int i = 0; i < length; i++) {
            short nodeType = nodeList.item(i).getNodeType();
            if (configured == null && nodeType == Node.TEXT_NODE && includeTextNodes) {
                childNodes.add(nodeList.item(i));
            } else if (nodeType != Node.TEXT_NODE) {
                childNodes.add(nodeList.item(i));
            }
            if (configured != null) {
                break;
            }
        }
        return childNodes;
    }

    /**
     * The document has no namespace and no doctype, and its root element is named rootElementName;
     * builder setup failures map to the message at slot 5.
     */
    public static Document createDocumentWithRoot(String rootElementName) throws CryptoException {
        DOMImplementation domImplementation;
        try {
            domImplementation = createDocumentBuilderFactory().newDocumentBuilder().getDOMImplementation();
        } catch (Exception e) {
            throw new CryptoException(e, decodedStrings[5], -1, -1);
        }
        return domImplementation.createDocument(null, rootElementName, null);
    }

    public static Document createEmptyDocument() throws CryptoException {
        Document document = null;
        try {
            document = createDocumentBuilderFactory().newDocumentBuilder().newDocument();
        } catch (Exception e) {
            throw new CryptoException(e, decodedStrings[13], -1, -1);
        }
        return document;
    }

    public static String toXmlString(Document document) throws CryptoException {
        String result;
        String configured = getConfiguredValue();
        StringWriter stringWriter = new StringWriter();
        try {
            // An identity Transformer copies the whole tree into the StringWriter, with one output
            // property taken from slots 6 and 7.
            Transformer newTransformer = TransformerFactory.newInstance().newTransformer();
            newTransformer.setOutputProperty(decodedStrings[6], decodedStrings[7]);
            newTransformer.transform(new DOMSource(document), new StreamResult(stringWriter));
        } catch (Exception e) {
            throw new CryptoException(e, decodedStrings[0], -1, -1);
        }
        result = stringWriter.toString();
        // Replaces the Environment values with a one-element array holding null, only on the
        // alternate path.
        if (configured != null) {
            Environment.setValues(new String[1]);
        }
        return result;
    }

    public static Document parseDocument(String xmlString) throws CryptoException {
        Document document = null;
        String configured = getConfiguredValue();
        try {
            document = createDocumentBuilderFactory().newDocumentBuilder().parse(new InputSource(new StringReader(xmlString)));
        } catch (Exception e) {
            throw new CryptoException(e, decodedStrings[9], -1, -1);
        }
        // A successful parse with non-null Environment values sets configuredValue to slot 12,
        // moving later calls onto their alternate paths.
        if (Environment.getValues() != null) {
            setConfiguredValue(decodedStrings[12]);
        }
        return document;
    }

    public static void setConfiguredValue(String value) {
        configuredValue = value;
    }

    public static String getConfiguredValue() {
        return configuredValue;
    }

    static {
        String[] strings = new String[16];
        java.util.Arrays.fill(strings, "");
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        // Starts the switch at null so methods take their normal paths until parseDocument changes
        // it.
        setConfiguredValue(null);
        char chunkLength = '6';
        int key = 92;
        int index = -1;
        boolean secondPart = false;
        // Each encoded string is a series of chunks, every chunk after the first prefixed by its length
        while (length > 0) {
            // Because index starts at -1, the first chunk begins at 0; after each chunk, index
            // rests on the next length character, and this increment steps past it.
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 16;
                        break;
                    case 1:
                        mask = 18;
                        break;
                    case 2:
                        mask = 121;
                        break;
                    case 3:
                        mask = 92;
                        break;
                    case 4:
                        mask = 59;
                        break;
                    case 5:
                        mask = 71;
                        break;
                    default:
                        mask = 99;
                        break;
                }
                // Each character is XORed with key ^ mask, where mask cycles through seven values
                // by position modulo 7.
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            strings[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < length) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            // When the first string runs out, a second pass starts over a new string with key 19
            // and first length '.'; the end of that pass ends the loop.
            if (secondPart) {
                break;
            }
            encoded = "";
            length = encoded.length();
            chunkLength = '.';
            index = -1;
            key = 19;
            secondPart = true;
        }
        decodedStrings = strings;
        // These fields are read only after decoding finishes, so they take values from the
        // completed table.
        quaternaryKey = decodedStrings[15];
        primaryKey = decodedStrings[4];
        secondaryKey = decodedStrings[14];
        tertiaryKey = decodedStrings[11];
    }

}
