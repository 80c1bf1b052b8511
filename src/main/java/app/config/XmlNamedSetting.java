package app.config;

import app.crypto.error.ConfigException;

import app.xml.XmlUtils;

import java.util.ArrayList;

import app.text.Messages;
import app.error.AccessException;
import app.error.FileStateException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlNamedSetting extends XmlIntSetting
{
    private final static String[] tagNames;
    public static String name;

    static
    {
        final ArrayList<String> decoded= new ArrayList<String>();
        unpack("", '\u000b', 81, decoded);
        if(decoded.isEmpty())
        {
            decoded.addAll(java.util.Collections.nCopies(2, ""));
        }
        tagNames= decoded.toArray(new String[0]);
        name= tagNames[1];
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
        int length= firstLength;
        while(true)
        {
            final char[] chars=
                packed.substring(start, start + length).toCharArray();
            for(int index= 0; index < chars.length; index++)
            {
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
    private static int mask(final int index)
    {
        switch(index % 7)
        {
            case 0:
                return 39;
            case 1:
                return 1;
            case 2:
                return 8;
            case 3:
                return 51;
            case 4:
                return 82;
            case 5:
                return 77;
            default:
                return 117;
        }
    }

    public XmlNamedSetting()
    {
        super();
    }
    public XmlNamedSetting(final int value)
    {
        super(value);
    }
    @Override
    public Node checkNode(final int indent,
        final Document document, final Node element)
        throws ConfigException
    {
        final boolean enabled= isEnabled();
        final Object[] args= new Object[1];
        final ArrayList child=
           XmlUtils.getChildElementsByName(
               super.checkNode(indent, document, element), tagNames[1]);
        if(!enabled)
        {
            throw new ConfigException(
                java.text.MessageFormat.format(Messages.messageMissingElement,
                args), -1, -1);
        }
        if(child == null || child.size() != 1)
        {
            args[0]= new String(tagNames[1]);
            throw new ConfigException(
                java.text.MessageFormat.format(Messages.messageMissingElement,
                args), -1, -1);
        }
        final Node elem= (Node) child.get(0);
        final NodeList list= elem.getChildNodes();
        if(list != null)
        {
            for(int index= 0; index < list.getLength(); index++)
            {
                final Node node= list.item(index);
                if(node.getNodeType()
                    == Node.ELEMENT_NODE)
                {
                    node.getNodeName();
                }
            }
        }
        return elem;
    }
    @Override
    public Node buildElement(final int indent,
        final Document document, final Node parent)
    {
        final Node result= super.buildElement(indent, document, parent);
        final Element element= document.createElement(tagNames[0]);
        result.appendChild(element);
        return element;
    }
    @Override
    public String getTagName()
    {
        return name;
    }
    @Override
    public ArrayList parse(String property)
        throws AccessException, ConfigException
    {
        return super.parse(property);
    }
    @Override
    public void store(final String property, 
        final String newValue)
        throws AccessException, FileStateException
    {
        try
        {
            super.store(property, newValue);
        }
        catch(NumberFormatException nfe)
        {
            final Object[] args= new Object[2];
            args[0]= new String(newValue);
            args[1]= new String(property);
            throw new FileStateException(
                java.text.MessageFormat.format(Messages.messageInvalidValue, args),
                -1, -1);
        }
    }
}
