/*
 * A settings handler whose tag name is the public static typeName, a single value shared by every
 * instance.
 */
package app.config;

/** A settings handler made by its type name (XmlNodeHandler.createHandlerFor); the name is hidden like the others. */
public class TextHandler extends SettingsBase {
	public static String typeName = "";

	public TextHandler() {
		super();
	}

	@Override
	public String getTagName() {
		return typeName;
	}
}
