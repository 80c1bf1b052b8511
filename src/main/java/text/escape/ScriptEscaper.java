/*
 * Escapes characters that matter inside script strings, such as quotes, backslashes, slashes and
 * line breaks, using a replacement table decoded when the class loads. The static block builds the
 * table with the same chunked XOR loop as MarkupEscaper, but with different keys and a first chunk
 * length of 2. escape reads Wrapper's shared state once and then rewrites the buffer; encode
 * delegates to escape.
 */
package text.escape;

import text.core.Environment;

public class ScriptEscaper implements Escaper
{

  private final static String[] REPLACEMENTS;
  static
  {
    // Decodes the packed replacement strings, chunk by chunk
    String[] strings = new String[9];
    java.util.Arrays.fill(strings, "");
    int count = 0;
    int[] mask = { 61, 106, 98, 28, 89, 31, 24 };
    String packed = "";
    int packedLength = packed.length();
    int chunkLength = '\002';
    int offset = -1;
    // The first chunk is chars 0..1. Each later chunk starts one past its length char: for
    // example, the length is at 2 and the next chunk begins at 3.
    if (packedLength > 0) do
    {
      offset++;
      char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
      int j = 0;
      do
      {
        // The key differs per section (1 here, 24 below) and is mixed with the seven-entry mask by
        // position.
        chars[j] = (char) (chars[j] ^ (1 ^ mask[j % 7]));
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
    chunkLength = '\002';
    offset = -1;
    if (packedLength > 0) do
    {
      offset++;
      char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
      int j = 0;
      do
      {
        chars[j] = (char) (chars[j] ^ (24 ^ mask[j % 7]));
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


  public String
  escape(String s)
  {
    StringBuffer buffer = new StringBuffer(s);
    // This is read once before the loop, so a setState call during this method does not change the
    // local copy.
    int[] state = Wrapper.getState();
    for (int i = 0; i < buffer.length(); i++)
    {
      char c = buffer.charAt(i);
      {
        // There is no default, so characters without a case pass through unchanged.
        switch (c)
        {
          case '\n':
          {
            buffer.replace(i,i+1,REPLACEMENTS[1]);
            // This increment plus the loop's own increment moves two places, which fits a two-char
            // replacement. In "a\nb" with the newline at 1, scanning resumes at index 3, the 'b'.
            i++;
            break;
          } 
          case '\\':
          {
            buffer.replace(i,i+1,REPLACEMENTS[5]);
            i++;
            break;
          } 
          case '-':
          {
            buffer.replace(i,i+1,REPLACEMENTS[8]);
            i++;
            break;
          } 
          case '=':
          {
            buffer.replace(i,i+1,REPLACEMENTS[0]);
            i++;
            break;
          } 
          case ';':
          {
            buffer.replace(i,i+1,REPLACEMENTS[6]);
            i++;
            break;
          } 
          case '/':
          {
            buffer.replace(i,i+1,REPLACEMENTS[4]);
            i++;
            break;
          } 
          case '"':
          {
            buffer.replace(i,i+1,REPLACEMENTS[2]);
            i++;
            break;
          } 
          case '\r':
          {
            buffer.replace(i,i+1,REPLACEMENTS[7]);
            i++;
            break;
          } 
          case '\'':
          {
            buffer.replace(i,i+1,REPLACEMENTS[3]);
            i++;
            // A report is made only for an apostrophe, and only when the shared state was non-null
            // on entry.
            if (state != null)
            {
              Environment.report(new String[1]);
            }
            break;
          } 
        }
      }
    }
    return buffer.toString();
  }

}
