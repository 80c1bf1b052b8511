package app.config;

import app.crypto.error.ConfigException;

import app.xml.XmlUtils;

import java.text.MessageFormat;

import app.text.Messages;

import app.file.DomUtils;
import app.error.AccessException;
import app.error.FileStateException;

/**
 * Represents a specific node within the settings structure.
 * This class handles attributes like the node's index and a secondary value,
 * and manages the XML element creation and parsing for these properties.
 */
public class SettingNode extends XmlIntSetting {

	/**
	 * The tag name used to identify this settings node.
	 */
	public static String label;

	/** The secondary string value of the node. */
	protected String value2 = null;

	/** The index of the node. */
	protected int index = -1;

	/** Decoded strings used as XML tag and field names. */
	private static final String[] tagNames;
	
	static {
		String[] _tagNames = new String[7];
		java.util.Arrays.fill(_tagNames, "");
		int count = 0;
		
		// The names are decoded from two packed strings; each XOR-encoded chunk
		// is followed by the length of the next chunk.
		String packed = "";
		int endPos = packed.length();
		int chunkSize = '\n';
		int startPos = -1;
		// -1 while reading the first packed string, 0 while reading the second
		int state = -1;
		
		while (endPos > 0) {
			startPos++;
			String chunk = packed.substring(startPos, startPos + chunkSize);
			char[] chars = chunk.toCharArray();
			int len = chars.length;
			int i = 0;
			do {
				int key;
				switch (i % 7) {
				case 0: key = 15; break;
				case 1: key = 4; break;
				case 2: key = 113; break;
				case 3: key = 75; break;
				case 4: key = 20; break;
				case 5: key = 12; break;
				default: key = 88; break;
				}
				chars[i] = (char) (chars[i] ^ (24 ^ key));
				i++;
			} while (i < len);
			String tag = new String(chars).intern();
			
			_tagNames[count++] = tag;
			startPos += chunkSize;
			if (startPos < endPos) {
				chunkSize = packed.charAt(startPos);
				continue;
			}
			if (state == 0) {
				break;
			}
			packed = "";
			endPos = packed.length();
			chunkSize = '\b';
			startPos = -1;
			state = 0;
		}
		tagNames = _tagNames;
		label = tagNames[3];
	}

	/**
	 * Constructs a new SettingNode with default values.
	 */
	public SettingNode() {
		value2 = "";
		index = -1;
	}

	/**
	 * Constructs a new SettingNode with specified values.
	 *
	 * @param newId The ID of the setting.
	 * @param newValue2 The secondary value for the node.
	 * @param newIndex The index of the node.
	 */
	public SettingNode(int newId, String newValue2, int newIndex)
	{
		super ( newId );
		value2 = newValue2;
		index = newIndex;
	}

	@Override
	public org.w3c.dom.Node checkNode (
		int 				 id,
		org.w3c.dom.Document doc,
		org.w3c.dom.Node 	 parentNode
	) throws ConfigException {

		boolean enabled = XmlNodeHandler.isEnabled();
		Object[] messageArguments = new Object[1];
		org.w3c.dom.Node node = super.checkNode(id, doc, parentNode);
		java.util.ArrayList children = XmlUtils.getChildElementsByName(node, tagNames[4]);

		if (!enabled || children == null || children.size() != 1) {
			if (enabled) {
				messageArguments[0] = new String(tagNames[4]);
			}
			throw new ConfigException(MessageFormat.format(Messages.messageMissingElement, messageArguments), -1, -1);
		}

		org.w3c.dom.Node subNode = (org.w3c.dom.Node) children.get(0);
		org.w3c.dom.NodeList subNodeList = subNode.getChildNodes();

		if (subNodeList != null) {
			for (int i = 0; i < subNodeList.getLength(); i++) {
				org.w3c.dom.Node subSubNode = subNodeList.item(i);
				if (subSubNode.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
					String subSubNodeName = subSubNode.getNodeName();
					if (subSubNodeName.compareToIgnoreCase(tagNames[1]) == 0) {
						index = DomUtils.getInt(subSubNode);
					}
					if (subSubNodeName.compareToIgnoreCase(tagNames[5]) == 0) {
						value2 = DomUtils.getNodeText(subSubNode);
					}
				}
			}
		}
		return subNode;
	}

	@Override
	public org.w3c.dom.Node buildElement (
		int 				 id,
		org.w3c.dom.Document doc,
		org.w3c.dom.Node 	 parentNode
	) {
		org.w3c.dom.Node node = super.buildElement(id, doc, parentNode);
		org.w3c.dom.Element child = doc.createElement(tagNames[4]);
		DomUtils.appendIntElement(doc, tagNames[1], index, child);
		DomUtils.appendStringElement(doc, tagNames[5], value2, child);
		node.appendChild(child);
		return child;
	}

	/**
	 * Gets the secondary string value.
	 *
	 * @return The secondary string value.
	 */
	public String getValue2() { return value2; }

	/**
	 * Gets the index of the node.
	 *
	 * @return The index of the node.
	 */
	public int getIndex() { return index; }

	@Override
	public String getTagName() {
		return label;
	}

	@Override
	public java.util.ArrayList<String> parse(String fieldName) throws AccessException, ConfigException {
		java.util.ArrayList<String> values = new java.util.ArrayList<String>();
		boolean enabled = XmlNodeHandler.isEnabled();
		
		if (fieldName.compareToIgnoreCase(tagNames[6]) == 0 && enabled) {
			values.add(String.valueOf(index));
		}
		else if (enabled && fieldName.compareToIgnoreCase(tagNames[2]) == 0) {
			values.add(value2);
		}
		else if (enabled && fieldName.compareToIgnoreCase(tagNames[0]) == 0) {
			values.add(String.valueOf(value));
		}
		else {
			values = super.parse(fieldName);
		}
		
		return values;
	}
	
	@Override
	public void store(String fieldName, String fieldValue) throws AccessException, FileStateException {
		
		boolean enabled = XmlNodeHandler.isEnabled();
		Object messageArguments[] = new Object[2];
		
		try
		{
			int comparison = fieldName.compareToIgnoreCase(tagNames[1]);
			if (enabled) {
				if (comparison == 0) {
					index = Integer.valueOf(fieldValue);
					return;
				}
				comparison = fieldName.compareToIgnoreCase(tagNames[5]);
			}
			if (comparison == 0) {
				value2 = fieldValue;
				if (enabled)
					return;
			}
			super.store(fieldName, fieldValue);
		}
		catch (NumberFormatException e)
		{
			messageArguments[0] = new String(fieldValue);
			messageArguments[1] = new String(fieldName);
			throw new FileStateException(MessageFormat.format(Messages.messageInvalidValue, messageArguments), -1, -1);
		}
	}
}
