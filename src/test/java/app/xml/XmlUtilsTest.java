/*
 * Checks the XmlUtils child lookups on an element with three element children and one text node
 * among them.
 */
package app.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class XmlUtilsTest {
	@Test
	void childElementsAreFoundByNameIgnoringCase() throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = doc.createElement("root");
		root.appendChild(doc.createElement("Item"));
		root.appendChild(doc.createTextNode("text"));
		root.appendChild(doc.createElement("item"));
		root.appendChild(doc.createElement("other"));

		// Both Item and item match ITEM, so name matching ignores case; a childless element gives
		// an empty list.
		assertEquals(2, XmlUtils.getChildElementsByName(root, "ITEM").size());
		assertEquals(0, XmlUtils.getChildElementsByName(doc.createElement("leaf"), "item").size());
		// The flag decides whether text nodes are counted: false gives the 3 elements, true all 4
		// children.
		assertEquals(3, XmlUtils.getChildNodesFiltered(root, false).size());
		assertEquals(4, XmlUtils.getChildNodesFiltered(root, true).size());
	}
}
