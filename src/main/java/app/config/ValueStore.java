/*
 * Writes itself into a DOM node with buildElement and reads itself back with checkNode, which
 * throws ConfigException; both methods take a count.
 */
package app.config;

import app.crypto.error.ConfigException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/** Something that writes itself into an XML node and reads itself back from one. */
public interface ValueStore {
	Node buildElement(int count, Document doc, Node node);

	Node checkNode(int count, Document doc, Node node) throws ConfigException;
}
