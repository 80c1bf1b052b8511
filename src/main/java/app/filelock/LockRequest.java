/*
 * Collects a password request's named values, provider port, timeout and caller classes. toText
 * serializes them to XML for the provider, and toKey serializes them to a lookup key. The value
 * methods and both serializers synchronize on the request; the port and timeout setters do not.
 */
package app.filelock;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.file.DomUtils;
import app.lock.CallerClasses;
import app.xml.XmlUtils;
import filelock.exception.ConnectionException;
import filelock.exception.LockException;

/**
 * A password request: named values (a name may hold several, the newest first), the provider's
 * port and timeout, and the classes of the caller that asks.
 */
public class LockRequest {
	/**
	 * A process-wide array shared by all requests, replaced by setState and returned by getState.
	 */
	private static String[] state;

	private final String kind;
	/**
	 * Names keep their insertion order, and toText writes them in that order.
	 */
	private final Map<String, LinkedList<String>> values = new LinkedHashMap<String, LinkedList<String>>();
	private Class[] classes;
	/**
	 * Hold -1 and 0 until setPort and setTimeout succeed.
	 */
	int port = -1;
	int timeout = 0;

	private LockRequest(String kind) {
		this.kind = kind;
	}

	/** Opens an empty request of the given kind (the root of its text form). */
	public static LockRequest open(String kind) throws LockException {
		return new LockRequest(kind);
	}

	/** Adds a value under a name; it becomes the name's first value. */
	public synchronized void addValue(String name, String value) throws LockException {
		// A null value is refused, with the name as the message.
		if (value == null) {
			throw new LockException(name, -1, -1);
		}
		LinkedList<String> list = values.get(name);
		if (list == null) {
			list = new LinkedList<String>();
			values.put(name, list);
		}
		// A repeated value moves to the front instead of appearing twice: adding a, b, a leaves
		// [a, b].
		list.remove(value);
		list.addFirst(value);
	}

	/** The values under a name, the newest first. */
	public synchronized List getValues(String name) throws LockException {
		LinkedList<String> list = values.get(name);
		if (list == null) {
			throw new LockException(name, -1, -1);
		}
		// Returns a copy, so callers cannot change the request through it.
		return new ArrayList<String>(list);
	}

	public void setPort(String port) throws ConnectionException {
		this.port = parse(port);
	}

	/** Sets the provider's timeout, in seconds. */
	public void setTimeout(String timeout) throws ConnectionException {
		this.timeout = parse(timeout);
	}

	private static int parse(String number) throws ConnectionException {
		try {
			// Surrounding spaces are trimmed, so " 30 " gives 30. Null or non-numeric text becomes
			// a ConnectionException that carries the text, or "null".
			return Integer.parseInt(number.trim());
		} catch (RuntimeException e) {
			throw new ConnectionException(String.valueOf(number), -1, -1);
		}
	}

	/** Records the caller's classes, which the text form describes. */
	public void setCallerClasses(CallerClasses callers) {
		classes = callers.getClasses();
	}

	/** The request's values in one text, the same for requests that hold the same values. */
	public synchronized String toKey() {
		// Names are sorted, so their insertion order does not matter, but values keep newest-first
		// order: adding x then y under one name gives a different key than adding y then x.
		return values.isEmpty() ? "" : new TreeMap<String, LinkedList<String>>(values).toString();
	}

	/** The request as XML: one element per value, then the caller's classes. */
	synchronized String toText() throws LockException {
		try {
			Document doc = XmlUtils.createDocumentWithRoot(kind);
			Element root = doc.getDocumentElement();
			for (Map.Entry<String, LinkedList<String>> entry : values.entrySet()) {
				for (String value : entry.getValue()) {
					// Each value becomes its own element named after its name, newest first.
					DomUtils.appendStringElement(doc, entry.getKey(), value, root);
				}
			}
			DomUtils.appendMethodParameters(doc, kind, classes, root);
			return XmlUtils.toXmlString(doc);
		} catch (Exception e) {
			// Any DOM or serialization failure becomes a LockException.
			throw new LockException(e);
		}
	}

	public static String[] getState() {
		return state;
	}

	public static void setState(String[] value) {
		state = value;
	}
}
