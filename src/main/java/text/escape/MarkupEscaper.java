/*
 * Escapes markup-significant characters, swapping each for an entry from a replacement table built
 * once when the class loads. The static block decodes that table, and escape rewrites the input in
 * a buffer, jumping past each inserted entry. encode delegates to escape.
 */
package text.escape;

import text.core.Environment;

public class MarkupEscaper implements Escaper
{

  private final static String[] REPLACEMENTS;
  static
  {
    // Decodes the packed replacement strings, chunk by chunk
    String[] strings = new String[12];
    // Prefilling keeps every unfilled slot non-null, so replace never receives null.
    java.util.Arrays.fill(strings, "");
    int count = 0;
    int[] mask = { 36, 25, 110, 15, 60, 126, 97 };
    String packed = "";
    int packedLength = packed.length();
    int chunkLength = '\004';
    int offset = -1;
    // Only the first chunk uses the initial length; each later chunk's length is read from the
    // char just before it. With length 4, chars 0..3 are decoded, char 4 gives the next length,
    // and decoding resumes at 5.
    if (packedLength > 0) do
    {
      offset++;
      char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
      int j = 0;
      do
      {
        // Each char is XORed with the section key mixed with a mask entry that cycles every seven
        // positions.
        chars[j] = (char) (chars[j] ^ (17 ^ mask[j % 7]));
        j++;
      }
      while (j < chars.length);
      strings[count++] = new String(chars).intern();
      offset += chunkLength;
      if (offset < packedLength)
      {
        chunkLength = packed.charAt(offset);
      }
    }
    while (offset < packedLength);
    packed = "";
    packedLength = packed.length();
    chunkLength = '\004';
    offset = -1;
    // The second section keeps filling from count, using its own key of 38.
    if (packedLength > 0) do
    {
      offset++;
      char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
      int j = 0;
      do
      {
        chars[j] = (char) (chars[j] ^ (38 ^ mask[j % 7]));
        j++;
      }
      while (j < chars.length);
      strings[count++] = new String(chars).intern();
      offset += chunkLength;
      if (offset < packedLength)
      {
        chunkLength = packed.charAt(offset);
      }
    }
    while (offset < packedLength);
    REPLACEMENTS = strings;
  }

  @Override
  public String
  encode(String s)
  {
    return escape(s);
  }


  @Override
  public String
  escape(String s)
  {
    StringBuffer buffer = new StringBuffer(s);
    // The length is re-read on each pass because replacements can change the buffer's size.
    for (int i = 0; i < buffer.length(); i++)
    {
      char c = buffer.charAt(i);
      switch (c)
      {
        case '<':
          buffer.replace(i,i+1,REPLACEMENTS[4]);
          break;
        case '>':
          buffer.replace(i,i+1,REPLACEMENTS[10]);
          break;
        case '(':
          buffer.replace(i,i+1,REPLACEMENTS[0]);
          break;
        case ')':
          buffer.replace(i,i+1,REPLACEMENTS[11]);
          break;
        case '#':
          buffer.replace(i,i+1,REPLACEMENTS[5]);
          break;
        case '&':
          buffer.replace(i,i+1,REPLACEMENTS[7]);
          break;
        case '"':
          buffer.replace(i,i+1,REPLACEMENTS[3]);
          break;
        case '\'':
          buffer.replace(i,i+1,REPLACEMENTS[9]);
          break;
        case '%':
          buffer.replace(i,i+1,REPLACEMENTS[6]);
          break;
        case ';':
          buffer.replace(i,i+1,REPLACEMENTS[2]);
          break;
        case '+':
          buffer.replace(i,i+1,REPLACEMENTS[8]);
          break;
        case '-':
          buffer.replace(i,i+1,REPLACEMENTS[1]);
          break;
        // Characters without a case skip the index adjustment below.
        default:
          continue;
      }
      // after a replacement, advance four characters in total
      i += 3;
    }
    String result = buffer.toString();
    // Only when Environment.resolve() is non-null is the shared Wrapper state swapped for a fresh
    // one-element array. The returned string is not affected.
    if (Environment.resolve() != null)
    {
      Wrapper.setState(new int[1]);
    } 
    return result;
  }
}
