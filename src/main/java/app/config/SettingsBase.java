/*
 * Keeps a settings object's property table and scalar options (depth, limit, label, active,
 * strict, encryption mode), and moves them between an XML DOM and string commands. buildElement
 * writes the state as child elements of a new element, and checkNode reads a matching child
 * element back into the fields. Both take their element names from the shared static table
 * strings2. store writes one setting and parse reads one back as a single-item list, both after
 * splitting the name with XmlNodeHandler.splitPair. Most methods sample the XmlNodeHandler
 * enabled/disabled flag once per call and take a separate path when it is off.
 */
package app.config;

import app.error.AccessException;
import app.error.ConfigParseException;
import app.error.FileStateException;
import app.crypto.error.ConfigException;
import app.file.DomUtils;
import app.lock.CallerClasses;
import app.text.Messages;
import app.xml.XmlUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class SettingsBase
  extends XmlNodeHandler
{
  /**
   * Property table keyed by name, holding strings or, for keys that store collects into a list,
   * ArrayLists of strings. Both constructors create it, but checkNode replaces it with whatever
   * DomUtils.getChildMap returns.
   */
  protected Hashtable properties = null;
  protected boolean active = true;
  protected static final String rootTag;
  /**
   * Both constructors set this to 3; it is written to and read from XML but not otherwise used
   * here.
   */
  protected int depth;
  protected String label = "";
  public static final String defaultLabel;
  /**
   * Written to XML only as its integer code; checkNode does not read it back, so a read leaves
   * this default in place.
   */
  protected EncryptionMode encryptionMode = EncryptionMode.MaterialedEncryption;
  /**
   * Optional class list that buildElement writes in strict mode; while it is null, the list comes
   * from CallerClasses.forCode(9) instead.
   */
  private Class[] classes;
  protected boolean strict;
  /**
   * -1 from the no-argument constructor; changed through store, setLimit or checkNode.
   */
  protected int limit;
  private static final String[] strings2;
  
  public void setLabel(String paramString)
  {
    label = paramString;
  }
  
  @Override
  public abstract String getTagName();
  
  SettingsBase()
  {
    properties = new Hashtable();
    active = true;
    depth = 3;
    strict = true;
    limit = -1;
  }
  
  /**
   * Copies the given table into a new Hashtable, so later puts leave the caller's map untouched;
   * limit comes from the int argument and the other fields get the same defaults as the
   * no-argument constructor.
   */
  SettingsBase(int paramInt, Hashtable paramHashtable)
  {
    properties = new Hashtable(paramHashtable);
    active = true;
    depth = 3;
    strict = true;
    limit = paramInt;
  }
  
  /**
   * Creates an element named by strings2[18] and fills it with properties, encryption code, depth,
   * limit and label. With the handler flag off, that element is returned detached. Otherwise it is
   * attached under the node from super.buildElement, and that node is attached to paramNode.
   */
  @Override
  public Node buildElement(int paramInt, Document paramDocument, Node paramNode)
  {
    boolean bool = XmlNodeHandler.isEnabled();
    Node localNode = super.buildElement(paramInt, paramDocument, paramNode);
    String[] arrayOfString = strings2;
    Element localElement = paramDocument.createElement(arrayOfString[18]);
    DomUtils.appendMapElement(paramDocument, arrayOfString[10], properties, localElement);
    DomUtils.appendIntElement(paramDocument, arrayOfString[13], encryptionMode.getCode(), localElement);
    DomUtils.appendIntElement(paramDocument, arrayOfString[8], depth, localElement);
    DomUtils.appendIntElement(paramDocument, arrayOfString[23], limit, localElement);
    DomUtils.appendStringElement(paramDocument, arrayOfString[6], label, localElement);
    if (!bool) {
      return localElement;
    }
    // Any exception while fetching or writing the class list is recorded as a parameter element
    // holding its message, so the build still completes.
    if (strict) {
      try
      {
        Class[] arrayOfClass = classes;
        if (arrayOfClass == null) {
          arrayOfClass = CallerClasses.forCode(9).getClasses();
        }
        DomUtils.appendMethodParameters(paramDocument, strings2[20], arrayOfClass, localElement);
      }
      catch (Exception localException)
      {
        DomUtils.appendParameterElement(paramDocument, strings2[16], localException.getMessage(), localElement);
      }
    }
    localNode.appendChild(localElement);
    paramNode.appendChild(localNode);
    return localElement;
  }
  
  /**
   * Requires exactly one child named strings2[12] under the node from super.checkNode. Its element
   * children are matched by name, ignoring case, and copied into properties, depth, limit or
   * label; unrecognised names are skipped. Returns that child. Zero or several matches, or a
   * disabled handler, end in a ConfigException naming strings2[18].
   */
  @Override
  public Node checkNode(int paramInt, Document paramDocument, Node paramNode)
    throws ConfigException
  {
    boolean bool = XmlNodeHandler.isDisabled();
    Object[] arrayOfObject = new Object[1];
    ArrayList localArrayList = XmlUtils.getChildElementsByName(super.checkNode(paramInt, paramDocument, paramNode), strings2[12]);
    if (!bool)
    {
      if ((localArrayList != null) && (localArrayList.size() == 1))
      {
        Node localNode1 = (Node)localArrayList.get(0);
        NodeList localNodeList = localNode1.getChildNodes();
        if (localNodeList != null) {
          for (int i = 0; i < localNodeList.getLength(); i++)
          {
            Node localNode2 = localNodeList.item(i);
            if (localNode2.getNodeType() == Node.ELEMENT_NODE)
            {
              String str = localNode2.getNodeName();
              if (str.compareToIgnoreCase(strings2[10]) == 0) {
                properties = DomUtils.getChildMap(localNode2);
              } else if (str.compareToIgnoreCase(strings2[22]) == 0) {
                depth = DomUtils.getInt(localNode2);
              } else if (str.compareToIgnoreCase(strings2[23]) == 0) {
                limit = DomUtils.getInt(localNode2);
              } else if (str.compareToIgnoreCase(strings2[6]) == 0) {
                label = DomUtils.getNodeText(localNode2);
              }
            }
          }
        }
        return localNode1;
      }
      arrayOfObject[0] = new String(strings2[18]);
    }
    throw new ConfigException(strings2[18], 
    
      MessageFormat.format(Messages.messageMissingElement, arrayOfObject), -1, -1);
  }
  
  /**
   * With the flag on, the first value for a key wins: a duplicate key, or a table that is null,
   * makes the call do nothing. With the flag off it puts unconditionally, replacing any earlier
   * value.
   */
  void addProperty(String paramString1, String paramString2)
  {
    boolean bool = XmlNodeHandler.isEnabled();
    Hashtable localHashtable = properties;
    if (bool)
    {
      if (localHashtable == null) {
        return;
      }
      if (localHashtable.containsKey(paramString1)) {
        return;
      }
    }
    localHashtable.put(paramString1, paramString2);
  }
  
  Hashtable getProperties()
  {
    return properties;
  }
  
  /**
   * Returns the stored value through String.valueOf, so a list value comes back in list form, e.g.
   * "[a, b]". A null table or a missing key throws ConfigParseException naming the key. With the
   * handler disabled, the whole table is returned as text instead.
   */
  public String getProperty(String paramString)
    throws ConfigParseException
  {
    boolean bool = XmlNodeHandler.isDisabled();
    Object[] arrayOfObject = new Object[1];
    if (bool) {
      return String.valueOf(properties);
    }
    if (properties == null)
    {
      arrayOfObject[0] = new String(paramString);
      throw new ConfigParseException(MessageFormat.format(Messages.messagePropertyNotFound, arrayOfObject), 
      
        -1, -1);
    }
    Object localObject = properties.get(paramString);
    if (localObject == null)
    {
      arrayOfObject[0] = new String(paramString);
      throw new ConfigParseException(MessageFormat.format(Messages.messagePropertyNotFound, arrayOfObject), 
      
        -1, -1);
    }
    return String.valueOf(localObject);
  }
  
  /**
   * With the flag on, returns "" when there is no table, otherwise the value under strings2[17],
   * which is null when that key is absent.
   */
  String getTitle()
  {
    boolean bool = XmlNodeHandler.isEnabled();
    Object localObject = properties;
    if (bool)
    {
      if (localObject == null) {
        return "";
      }
      localObject = properties.get(strings2[17]);
    }
    return (String)localObject;
  }
  
  /**
   * Same lookup as getTitle, under the key strings2[7].
   */
  String getSource()
  {
    boolean bool = XmlNodeHandler.isEnabled();
    Object localObject = properties;
    if (bool)
    {
      if (localObject == null) {
        return "";
      }
      localObject = properties.get(strings2[7]);
    }
    return (String)localObject;
  }
  
  /**
   * Same lookup as getTitle, under the key strings2[19].
   */
  String getLocation()
  {
    boolean bool = XmlNodeHandler.isEnabled();
    Object localObject = properties;
    if (bool)
    {
      if (localObject == null) {
        return "";
      }
      localObject = properties.get(strings2[19]);
    }
    return (String)localObject;
  }
  
  public boolean isActive()
  {
    return active;
  }
  
  void setActive(boolean paramBoolean)
  {
    active = paramBoolean;
  }
  
  public boolean isStrict()
  {
    return strict;
  }
  
  void setStrict(boolean paramBoolean)
  {
    strict = paramBoolean;
  }
  
  /**
   * Sets the list buildElement writes in strict mode; passing null makes it fall back to
   * CallerClasses again.
   */
  public void setClasses(Class[] paramArrayOfClass)
  {
    classes = paramArrayOfClass;
  }
  
  public int getLimit()
  {
    return limit;
  }
  
  public void setLimit(int paramInt)
  {
    limit = paramInt;
  }
  
  /**
   * Applies one setting. A name head matching strings2[11] stores the value under the tail as a
   * property key; an empty tail is rejected. Names matching strings2[21] or strings2[9] can only
   * switch active or strict off, and only when the value matches the expected word. A name
   * matching strings2[3] sets limit. Anything else ends in an AccessException.
   */
  @Override
  public void store(String paramString1, String paramString2)
    throws AccessException, FileStateException
  {
    boolean bool1 = false;
    String str = "";
    boolean bool = XmlNodeHandler.isEnabled();
    Object[] arrayOfObject = new Object[2];
    try
    {
      // Names containing either delimiter tested by containsDelimiter are refused before
      // splitting. Only the message is built here; it is thrown at the end because bool1 stays
      // false.
      if ((bool) && (containsDelimiter(paramString1)))
      {
        arrayOfObject[0] = new String(paramString1);
        str = MessageFormat.format(Messages.messageInvalidName, arrayOfObject);
      }
      else
      {
        ArrayList localArrayList = XmlNodeHandler.splitPair(paramString1);
        String str1 = localArrayList.get(0).toString();
        String str2 = localArrayList.get(1).toString();
        int i = str1.compareToIgnoreCase(strings2[11]);
        if (bool)
        {
          if (i == 0)
          {
            if (str2.length() == 0)
            {
              arrayOfObject[0] = new String(paramString1);
              throw new AccessException(MessageFormat.format(Messages.messageUnknownProperty, arrayOfObject), -1, -1);
            }
            if (str2.indexOf("") == -1)
            {
              properties.put(str2, paramString2);
              return;
            }
            // Values under this key collect into a list
            Object localObject = properties.get(str2);
            if (localObject == null)
            {
              ArrayList localArrayList1 = new ArrayList();
              localArrayList1.add(paramString2);
              properties.put(str2, localArrayList1);
              return;
            }
            ((ArrayList)localObject).add(paramString2);
            return;
          }
          if (paramString1.compareToIgnoreCase(strings2[21]) == 0)
          {
            if (paramString2.compareToIgnoreCase(strings2[1]) == 0) {
              active = false;
            }
            return;
          }
          if (paramString1.compareToIgnoreCase(strings2[9]) == 0)
          {
            if (paramString2.compareToIgnoreCase(strings2[2]) == 0) {
              strict = false;
            }
            return;
          }
          i = paramString1.compareToIgnoreCase(strings2[3]);
        }
        // bool1 marks a handled setting. With the flag off, this test uses the head compared
        // against strings2[11]. After limit is set, the code falls through to build a message, but
        // bool1 stops the throw.
        if (i == 0)
        {
          bool1 = true;
          // Integer.valueOf rejects text such as "12a" with NumberFormatException. The catch turns
          // that into a FileStateException whose message holds the value, then the name.
          limit = Integer.valueOf(paramString2).intValue();
          if (bool) {
            return;
          }
        }
        arrayOfObject[0] = new String(paramString1);
        str = MessageFormat.format(Messages.messageUnknownProperty, arrayOfObject);
      }
    }
    catch (NumberFormatException localNumberFormatException)
    {
      arrayOfObject[0] = new String(paramString2);
      arrayOfObject[1] = new String(paramString1);
      throw new FileStateException(MessageFormat.format(Messages.messageInvalidValue, arrayOfObject), 
        
        -1, 1);
    }
    if (!bool1) {
      throw new AccessException(str, -1, -1);
    }
  }
  
  /**
   * Reads one setting back as a single-element list. A head matching strings2[10] returns the
   * property under the tail via String.valueOf; an empty tail or unknown key throws
   * AccessException. strings2[23] returns limit, e.g. "-1" on a fresh instance, and strings2[5]
   * returns the label.
   */
  @Override
  public ArrayList parse(String paramString)
    throws AccessException
  {
    ArrayList localArrayList1 = new ArrayList();
    boolean bool1 = false;
    boolean bool = XmlNodeHandler.isDisabled();
    Object[] arrayOfObject = new Object[2];
    ArrayList localArrayList2 = XmlNodeHandler.splitPair(paramString);
    String str1 = localArrayList2.get(0).toString();
    String str2 = localArrayList2.get(1).toString();
    int i = str1.compareToIgnoreCase(strings2[10]);
    if (!bool)
    {
      if (i == 0)
      {
        if ((str2.length() != 0) && (properties.containsKey(str2)))
        {
          localArrayList1.add(String.valueOf(properties.get(str2)));
          return localArrayList1;
        }
        arrayOfObject[0] = new String(paramString);
        throw new AccessException(MessageFormat.format(Messages.messageUnknownProperty, arrayOfObject), -1, -1);
      }
      if (str1.compareToIgnoreCase(strings2[23]) == 0)
      {
        localArrayList1.add(String.valueOf(limit));
        return localArrayList1;
      }
      i = str1.compareToIgnoreCase(strings2[5]);
    }
    // With the handler disabled, this test uses the head compared against strings2[10], and a
    // match returns the label without throwing.
    if (i == 0)
    {
      bool1 = true;
      localArrayList1.add(String.valueOf(label));
      if (!bool) {
        return localArrayList1;
      }
    }
    arrayOfObject[0] = new String(paramString);
    String str3 = MessageFormat.format(Messages.messageUnknownProperty, arrayOfObject);
    if (!bool1) {
      throw new AccessException(str3, -1, -1);
    }
    return localArrayList1;
  }
  
  /**
   * True when the name contains strings2[0] or strings2[14]. With the handler disabled, it instead
   * tests the low bit of the first index, so a name lacking strings2[0] (index -1, low bit set)
   * counts as containing it.
   */
  private boolean containsDelimiter(String paramString)
  {
    boolean bool = XmlNodeHandler.isDisabled();
    int i = paramString.indexOf(strings2[0]);
    if (bool) {
      return (i & 0x1) != 0;
    }
    if (i != -1) {
      return true;
    }
    return paramString.indexOf(strings2[14]) != -1;
  }
  
  // Decodes the string table: length-prefixed chunks XORed with a key and a 7-step mask
  static
  {
    String[] table = new String[24];
    java.util.Arrays.fill(table, "");
    int count = 0;
    String encoded = "";
    int encodedLength = "".length();
    int chunkLength = 12;
    int offset = -1;
    int key = 42;
    boolean lastPart = false;
    while (encodedLength > 0)
    {
      offset++;
      char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
      int index = 0;
      do
      {
        int mask;
        switch (index % 7)
        {
        case 0: 
          mask = 109;
          break;
        case 1: 
          mask = 127;
          break;
        case 2: 
          mask = 124;
          break;
        case 3: 
          mask = 100;
          break;
        case 4: 
          mask = 127;
          break;
        case 5: 
          mask = 107;
          break;
        default: 
          mask = 44;
        }
        chars[index] = ((char)(chars[index] ^ (key ^ mask)));
        index++;
      } while (index < chars.length);
      table[count++] = new String(chars).intern();
      offset += chunkLength;
      // Each later chunk's length is read from the character right after the previous chunk. When
      // the first source runs out, the loop switches once to a second source with key 4 and first
      // chunk length 7, and lastPart stops it after that.
      if (offset < encodedLength)
      {
        chunkLength = encoded.charAt(offset);
        continue;
      }
      if (lastPart) {
        break;
      }
      encoded = "";
      encodedLength = "".length();
      chunkLength = 7;
      offset = -1;
      key = 4;
      lastPart = true;
    }
    // The static finals rootTag and defaultLabel are assigned here, once the table is filled,
    // since they are read from it.
    strings2 = table;
    rootTag = strings2[4];
    defaultLabel = strings2[15];
  }
}
