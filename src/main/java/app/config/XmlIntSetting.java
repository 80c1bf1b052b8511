/*
 * Binds one integer to a configuration XML subtree: buildElement writes the value into a new
 * element under the node built by the superclass, and checkNode reads it back from a single named
 * child element. parse and store expose the same value as a text property, compared
 * case-insensitively with the first part that splitPair returns. Both reject the property when the
 * setting is switched off. Element and property names come from the static names table, which
 * unpack fills once at class load, and subclasses extend the element that buildElement or
 * checkNode returns.
 */
package app.config;

import app.xml.XmlUtils;

import java.io.Serializable;
import java.util.ArrayList;

import app.text.Messages;
import app.file.DomUtils;
import app.error.AccessException;
import app.error.FileStateException;
import app.crypto.error.ConfigException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class XmlIntSetting extends XmlNodeHandler implements Serializable
{
    /**
     * Indexes 0 to 3 are read below; the fallback in the static block guarantees four entries when
     * unpack yields none.
     */
    private final static String[] names;
    /**
     * Shared by every method here: set by the constructor, checkNode and store, and read by
     * buildElement, parse and getValue.
     */
    protected int value= 0;

    static
    {
        final ArrayList<String> decoded= new ArrayList<String>();
        // Both calls append to one list, so the chunks of the second string follow those of the
        // first; an empty packed string adds nothing.
        unpack("", '\n', 63, decoded);
        unpack("", '\n', 79, decoded);
        if(decoded.isEmpty())
        {
            decoded.addAll(java.util.Collections.nCopies(4, ""));
        }
        names= decoded.toArray(new String[0]);
    }

    /**
     * Splits a packed string into chunks, each chunk after the first
     * preceded by its length character, and unmasks every chunk.
     */
    private static void unpack(final String packed, final char firstLength,
        final int key, final ArrayList<String> out)
    {
        if(packed.isEmpty())
        {
            return;
        }
        int start= 0;
        // The first chunk's length comes from the parameter and each later length is the char just
        // before its chunk, e.g. firstLength 2 over "ab", a char of value 1, then "c" gives "ab",
        // reads length 1 at position 2, gives "c" and stops at position 4.
        int length= firstLength;
        while(true)
        {
            final char[] chars=
                packed.substring(start, start + length).toCharArray();
            for(int index= 0; index < chars.length; index++)
            {
                // The mask index restarts at zero for each chunk, and applying XOR with the same
                // key a second time undoes it.
                chars[index]= (char) (chars[index] ^ (key ^ mask(index)));
            }
            out.add(new String(chars).intern());
            start+= length;
            if(start >= packed.length())
            {
                break;
            }
            length= packed.charAt(start);
            start++;
        }
    }
    /**
     * The pattern repeats every seven characters because the switch uses the index modulo 7.
     */
    private static int mask(final int index)
    {
        switch(index % 7)
        {
            case 0:
                return 115;
            case 1:
                return 51;
            case 2:
                return 78;
            case 3:
                return 60;
            case 4:
                return 7;
            case 5:
                return 92;
            default:
                return 100;
        }
    }

    XmlIntSetting()
    {
        super();
    }
    XmlIntSetting(int newValue)
    {
        super();
        value= newValue;
    }
    @Override
    public Node buildElement(final int indent,
        final Document document, final Node parent)
    {
        // The superclass node is the container: the new element holding the value is attached to
        // it, the container is attached to parent, and the inner element is returned for
        // subclasses to extend.
        final Node result= super.buildElement(indent, document, parent);
        String name= names[3];
        final Element element= document.createElement(name);
        name= names[0];
        DomUtils.appendIntElement(document, name, value, element);
        result.appendChild(element);
        parent.appendChild(result);
        return element;
    }
    @Override
    public Node checkNode(final int indent,
        final Document document, final Node element)
        throws ConfigException
    {
        // Exactly one child named names[1] is required; zero, several or a null list raise
        // ConfigException.
        final Node result= super.checkNode(indent, document, element);
        final boolean enabled= isEnabled();
        final ArrayList child=
           XmlUtils.getChildElementsByName(result, names[1]);
        final Object[] args= new Object[1];
        if(!enabled)
        {
            throw new ConfigException(
                java.text.MessageFormat.format(Messages.messageMissingElement,
                args), -1, -1);
        }
        if(child == null || child.size() != 1)
        {
            args[0]= new String(names[1]);
            throw new ConfigException(
                java.text.MessageFormat.format(Messages.messageMissingElement,
                args), -1, -1);
        }
        final Node item= (Node) child.get(0);
        // a child element with the matching name supplies the value
        final NodeList list= item.getChildNodes();
        if(list != null)
        {
            // Every element child whose name matches names[2], ignoring case, sets value, so with
            // duplicates the last one wins; with none, value keeps its earlier setting.
            for(int index= 0; index < list.getLength(); index++)
            {
                final Node node= list.item(index);
                if(node.getNodeType()
                    == Node.ELEMENT_NODE)
                {
                    String elem=
                        node.getNodeName();
                    if(elem.compareToIgnoreCase(
                        names[2]) == 0)
                    {
                        value= DomUtils.getInt(node);
                    }
                }
            }
        }
        // Returns the matched child rather than the superclass result, so a subclass continues
        // from it.
        return item;
    }
    int getValue()
    {
        return value;
    }
    @Override
    public abstract String getTagName();
    @Override
    public ArrayList<String> parse(String property)
        throws AccessException, ConfigException
    {
        // returns the stored value as text if the property name matches,
        // else throws an AccessException
        final ArrayList<String> result= new ArrayList<String>();
        boolean found= false;
        String msg= "";
        final boolean disabled= isDisabled();
        // Only the first part of the split property is compared.
        final String name= splitPair(property).get(0);
        if(disabled)
        {
            // When disabled, the exception message is only the name.
            msg= name;
        }
        else if(name.compareToIgnoreCase(
            names[2]) == 0)
        {
            found= true;
            result.add(String.valueOf(this.value));
        }
        else
        {
            final Object[] args= new Object[1];
            args[0]= new String(property);
            msg= java.text.MessageFormat.format(Messages.messageUnknownProperty, args);
        }
        if(found == false)
        {
            // Any path other than a match ends here, so callers get either a one-element list or
            // an exception.
            throw new AccessException(msg, -1, -1);
        }
        return result;
    }
    @Override
    public void store(final String property, 
        final String newValue)
        throws AccessException, FileStateException
    {
        boolean found= false;
        String msg= "";
        // Unlike parse, which asks isDisabled, this path checks isEnabled.
        final boolean enabled= isEnabled();
        try
        {
            final String name= splitPair(property).get(0).toString();
            if(!enabled)
            {
                msg= name;
            }
            else if(name.compareToIgnoreCase(
                names[2]) == 0)
            {
                found= true;
                // A non-numeric or null newValue makes Integer.valueOf throw NumberFormatException
                // before the assignment, so value stays unchanged and the catch below reports both
                // the value and the property.
                value= Integer.valueOf(newValue);
            }
            else
            {
                final Object[] args= new Object[2];
                args[0]= new String(property);
                msg= java.text.MessageFormat.format(
                    Messages.messageUnknownProperty, args);
            }
        }
        catch(NumberFormatException nfe)
        {
            final Object[] args= new Object[2];
            args[0]= new String(newValue);
            args[1]= new String(property);
            throw new FileStateException(
                java.text.MessageFormat.format(Messages.messageInvalidValue, args),
                -1, 1);
        }
        if(found == false)
        {
            throw new AccessException(msg, -1, -1);
        }
    }
}
