/*
 * Round-trips typed values through DomUtils: the append helpers write child elements that hold
 * text, and the getters read them back or throw ConfigException when an element has no value.
 * getChildMap and getTextContent are checked for how they gather element children and descendant
 * text.
 */
package app.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import app.crypto.error.ConfigException;

import java.util.Arrays;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class DomUtilsTest {
	private static Document newDocument() throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
	}

	@Test
	void typedValuesWrittenAreReadBack() throws Exception {
		Document doc = newDocument();
		Element root = doc.createElement("settings");
		DomUtils.appendIntElement(doc, "port", 18923, root);
		// 2^40 is beyond the int range, so this round trip needs long parsing to pass.
		DomUtils.appendLongElement(doc, "timeout", 1L << 40, root);
		DomUtils.appendBooleanElement(doc, "strict", Boolean.TRUE, root);
		DomUtils.appendStringElement(doc, "name", "app1", root);
		// Writes a hosts element with one host child per list item.
		DomUtils.appendListElement(doc, "hosts", "host", new java.util.ArrayList<>(Arrays.asList("a", "b")), root);

		assertEquals(18923, DomUtils.getInt(root.getElementsByTagName("port").item(0)));
		assertEquals(1L << 40, DomUtils.getLong(root.getElementsByTagName("timeout").item(0)));
		assertEquals(Boolean.TRUE, DomUtils.getBoolean(root.getElementsByTagName("strict").item(0)));
		assertEquals("app1", DomUtils.getNodeText(root.getElementsByTagName("name").item(0)));
		// The child name is matched without regard to case, so host children are found under HOST.
		assertEquals(Arrays.asList("a", "b"), DomUtils.getChildTexts(root.getElementsByTagName("hosts").item(0), "HOST"));
	}

	@Test
	void childMapTakesEachElementChildAndItsText() throws Exception {
		Document doc = newDocument();
		Element map = doc.createElement("map");
		DomUtils.appendStringElement(doc, "user", "u1", map);
		// Only element children enter the map: this loose text node is skipped, and an element
		// with no text maps to the empty string.
		map.appendChild(doc.createTextNode("ignored"));
		map.appendChild(doc.createElement("empty"));

		Hashtable expected = new Hashtable();
		expected.put("user", "u1");
		expected.put("empty", "");
		assertEquals(expected, DomUtils.getChildMap(map));
	}

	@Test
	void textContentJoinsAllDescendantTexts() throws Exception {
		Document doc = newDocument();
		Element root = doc.createElement("r");
		root.setAttribute("a", "attr");
		root.appendChild(doc.createTextNode("x"));
		Element child = doc.createElement("c");
		child.appendChild(doc.createTextNode("y"));
		root.appendChild(child);

		assertEquals("xy", DomUtils.getTextContent(root));
		assertEquals("y", DomUtils.getTextContent(child));
		// For an attribute node, the text is the attribute's value.
		assertEquals("attr", DomUtils.getTextContent(root.getAttributeNode("a")));
		// An element without children gives the empty string, not null.
		assertEquals("", DomUtils.getTextContent(doc.createElement("none")));
		// CDATA is text, alone or among other nodes
		child.replaceChild(doc.createCDATASection("<y>"), child.getFirstChild());
		assertEquals("<y>", DomUtils.getTextContent(child));
		// Text and CDATA from all levels join in document order, x and then <y>.
		assertEquals("x<y>", DomUtils.getTextContent(root));
	}

	@Test
	void valuelessElementsAreRefused() throws Exception {
		Document doc = newDocument();
		Element empty = doc.createElement("port");
		Element list = doc.createElement("hosts");
		list.appendChild(doc.createElement("host"));

		// The numeric and boolean getters refuse an element with no text, while getNodeText below
		// returns the empty string for the same element.
		assertThrows(ConfigException.class, () -> DomUtils.getInt(empty));
		assertThrows(ConfigException.class, () -> DomUtils.getLong(empty));
		assertThrows(ConfigException.class, () -> DomUtils.getBoolean(empty));
		// A list whose single child has no text is refused as well.
		assertThrows(ConfigException.class, () -> DomUtils.getChildTexts(list, "host"));
		assertEquals("", DomUtils.getNodeText(empty));
	}
}
