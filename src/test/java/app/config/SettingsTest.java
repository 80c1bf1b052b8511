/*
 * Covers the settings handlers. XmlNodeHandler builds a handler from a type name, store and parse
 * convert named properties to and from text, and TextHandler reports what it cannot hold. It also
 * checks that XmlNodeReader checks an XML header, and pins XmlCipher, ProtectedSecret and
 * AppVersion to their current outcomes.
 */
package app.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.crypto.error.ConfigException;
import app.error.AccessException;
import app.error.ConfigParseException;
import app.error.FileStateException;
import app.error.HandlerException;
import app.xml.errors.CryptoException;

import java.util.Arrays;
import java.util.Collections;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/** The settings handlers. Their tag, type and property names are hidden (empty), which decides much below. */
class SettingsTest {
	@Test
	void handlerIsMadeFromItsTypeName() throws Exception {
		// The empty type name maps to SettingNode, and an unknown name is refused with
		// HandlerException.
		assertTrue(XmlNodeHandler.createHandlerFor("") instanceof SettingNode);
		assertThrows(HandlerException.class, () -> XmlNodeHandler.createHandlerFor("nosuchtype"));
	}

	@Test
	void intPropertyIsStoredAndParsed() throws Exception {
		XmlNamedSetting setting = new XmlNamedSetting();
		setting.store("count", "42");
		assertEquals(Arrays.asList("42"), setting.parse("count"));
		// store parses the value as an integer, so non-numeric text is refused with
		// FileStateException.
		assertThrows(FileStateException.class, () -> setting.store("count", "forty"));

		SettingNode node = new SettingNode();
		// On SettingNode the empty name is the node's own int property, and its value becomes the
		// index.
		node.store("", "7");
		assertEquals(7, node.getIndex());
		assertEquals(Arrays.asList("7"), node.parse(""));
		// a name the parent handles gives the parent's value
		node.store("count", "42");
		assertEquals(Arrays.asList("42"), node.parse("count"));
		assertThrows(FileStateException.class, () -> node.store("", "seven"));
	}

	@Test
	void settingsPropertiesRefuseWhatTheyDoNotHold() throws Exception {
		TextHandler settings = new TextHandler();
		// Reading a property that was never set throws ConfigParseException instead of returning
		// null.
		assertThrows(ConfigParseException.class, () -> settings.getProperty("AppID"));
		// every name holds the hidden delimiter, so store refuses it
		assertThrows(AccessException.class, () -> settings.store("AppID", "app1"));
		assertThrows(AccessException.class, () -> settings.parse("AppID"));

		TextHandler filled = new TextHandler();
		// Assigning the field directly fills the table that getProperty reads, bypassing store.
		filled.properties = new java.util.Hashtable(Collections.singletonMap("AppID", "app1"));
		assertEquals("app1", filled.getProperty("AppID"));
	}

	@Test
	void headerWithoutItsElementIsRefused() throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		doc.appendChild(doc.createElement("envelope"));
		// A document holding only an empty root lacks what checkNode requires, so it throws
		// ConfigException.
		assertThrows(ConfigException.class, () -> new XmlNodeReader(3, 4).checkNode(-1, doc, doc.getDocumentElement()));
	}

	@Test
	void envelopeStopsAtTheHiddenParserFeature() {
		XmlCipher cipher = new XmlCipher();
		cipher.addHandler(new CommentHandler());
		// Once a handler is added, both encrypt and decrypt fail with CryptoException.
		assertThrows(CryptoException.class, () -> cipher.encrypt("key"));
		assertThrows(CryptoException.class, () -> cipher.decrypt("<a/>", "key"));
	}

	@Test
	void secretStopsAtTheHiddenDigestName() {
		assertThrows(ConfigException.class, () -> new ProtectedSecret("secret".getBytes()));
	}

	@Test
	void version() {
		assertEquals(1206000, AppVersion.numericVersion());
		assertEquals("12.6.0.6", AppVersion.versionString());
	}
}
