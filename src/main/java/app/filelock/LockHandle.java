/*
 * Parses the provider's XML reply into a handle. parse reads the first child as the status and
 * rejects a password change or any other non-zero status. It stores every later child's text under
 * its element name, and keeps the second child's text, the password, encrypted in a
 * ProtectedSecret. Callers read values by name with listEntries and call wipe when they are done.
 */
package app.filelock;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.UUID;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import app.config.ProtectedSecret;
import app.file.DomUtils;
import app.xml.XmlUtils;
import filelock.exception.LockException;
import filelock.exception.PasswordChangeException;

/**
 * The provider's reply to a password request: its named values, and the password kept
 * encrypted in memory.
 * <p>
 * The reply is an XML document whose root holds, in order: the status (a number), the
 * password (or, when the status is not {@link #STATUS_PASSWORD}, the reason for the refusal),
 * then the password's other values, one element each. The password and the other values are
 * read by their element names.
 */
public class LockHandle implements Serializable {
	/** The status of a reply that carries the password. */
	static final int STATUS_PASSWORD = 0;
	/** The status of a refusal because the password is being changed. */
	static final int STATUS_PASSWORD_CHANGE = 1;

	/**
	 * Each handle gets a fresh random UUID.
	 */
	private final String name = UUID.randomUUID().toString();
	private final Hashtable<String, List<String>> entries = new Hashtable<String, List<String>>();
	private ProtectedSecret storedValue;

	/** Reads a reply; a refusal throws PasswordChangeException or LockException. */
	static LockHandle parse(String reply) throws LockException {
		ArrayList nodes;
		int status;
		try {
			// Any failure to parse the document or to read its first element as a number becomes a
			// LockException.
			Element root = XmlUtils.parseDocument(reply).getDocumentElement();
			nodes = XmlUtils.getChildNodesFiltered(root, false);
			status = DomUtils.getInt((Node) nodes.get(0));
		} catch (Exception e) {
			throw new LockException(e);
		}
		// A reply that holds only the status gives empty text, which is then used as the refusal
		// message.
		String text = nodes.size() > 1 ? DomUtils.getNodeText((Node) nodes.get(1)) : "";
		// Tested before the general check, so a password change gets its own exception type.
		if (status == STATUS_PASSWORD_CHANGE) {
			throw new PasswordChangeException(text, status, -1);
		}
		// Example: status 0 with no second element throws LockException with an empty message and
		// code 0.
		if (status != STATUS_PASSWORD || nodes.size() < 2) {
			throw new LockException(text, status, -1);
		}
		LockHandle handle = new LockHandle();
		// The loop starts at 1, so the password element is stored among the values too and only
		// the status is left out; repeated names collect in reply order.
		for (int i = 1; i < nodes.size(); i++) {
			Node node = (Node) nodes.get(i);
			List<String> list = handle.entries.get(node.getNodeName());
			if (list == null) {
				list = new ArrayList<String>();
				handle.entries.put(node.getNodeName(), list);
			}
			list.add(DomUtils.getNodeText(node));
		}
		byte[] secret = text.getBytes(StandardCharsets.UTF_8);
		try {
			handle.storedValue = new ProtectedSecret(secret);
		} catch (Exception e) {
			throw new LockException(e);
		} finally {
			// The byte copy is zeroed whether or not ProtectedSecret accepts it.
			Arrays.fill(secret, (byte) 0);
		}
		return handle;
	}

	/** A name for this reply, unique to it (its log's name). */
	public String getName() {
		return name;
	}

	public ProtectedSecret getStoredValue() {
		return storedValue;
	}

	/** The values under a name, in the reply's order. */
	public List listEntries(String entryName) throws LockException {
		List<String> list = entries.get(entryName);
		if (list == null) {
			throw new LockException(entryName, -1, -1);
		}
		// Returns the stored list itself, not a copy.
		return list;
	}

	/** Wipes the password and forgets the values. */
	public void wipe() {
		if (storedValue != null) {
			storedValue.wipe();
		}
		entries.clear();
	}
}
