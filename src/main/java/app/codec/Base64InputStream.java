/*
 * Decodes Base64 text read from a wrapped stream into bytes, handing out one decoded byte per
 * read() call. When the three-slot buffer is used up, read() pulls four characters and decodeQuad
 * turns them into up to three bytes placed at the end of the buffer. decodeQuad returns the index
 * of the first of those bytes, so draining them brings bufferPos back to 3. Skipping whitespace
 * and checking padding apply only while TokenHolder.isEnabled() returns true.
 */
package app.codec;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class Base64InputStream extends InputStream
{

    public Base64InputStream(InputStream in)
    {
        buffer = new int[3];
        // A position of 3 marks the buffer as empty, so the first read() decodes a fresh group.
        bufferPos = 3;
        this.in = in;
    }

    @Override
    public int available()
        throws IOException
    {
        // Reports nothing available even while decoded bytes are still waiting in the buffer.
        return 0;
    }

    @Override
    public int read()
        throws IOException
    {
        boolean bypass = TokenHolder.isBypassed();
        if(bypass)
            return bufferPos;
        // Indexes 0 to 2 hold bytes already decoded but not yet returned.
        if(bufferPos <= 2)
            return buffer[bufferPos++];
        int first = skipWhitespaceAndRead();
        // End of input is only recognised before the first character of a group; later characters
        // of a short group reach decodeQuad as -1.
        if(first < 0)
            return -1;
        // Characters after the first skip only tabs and spaces, so a line break cannot split a
        // group.
        int second = skipSpacesAndRead();
        int third = skipSpacesAndRead();
        int fourth = skipSpacesAndRead();
        bufferPos = decodeQuad(first, second, third, fourth, buffer);
        return buffer[bufferPos++];
    }

    @Override
    public void close()
        throws IOException
    {
        in.close();
    }

    private int skipSpacesAndRead()
        throws IOException
    {
        boolean flag = TokenHolder.isEnabled();
        do
        {
            int b = in.read();
            switch(b)
            {
            default:
                return b;

            // With the flag off, tabs and spaces are returned like any other character.
            case 9: // '\t'
            case 32: // ' '
                if(flag)
                    continue;
            }
            if(!flag)
                return b;
        } while(true);
    }

    private int skipWhitespaceAndRead()
        throws IOException
    {
        boolean flag = TokenHolder.isEnabled();
        do
        {
            int b = in.read();
            switch(b)
            {
            default:
                return b;

            // Unlike skipSpacesAndRead, this also skips line ends, so a group may begin on a new
            // line.
            case 9: // '\t'
            case 10: // '\n'
            case 13: // '\r'
            case 32: // ' '
                if(flag)
                    continue;
            }
            if(!flag)
                return b;
        } while(true);
    }

    private int decodeQuad(int first, int second, int third, int fourth, int out[])
        throws EOFException
    {
        boolean flag = TokenHolder.isEnabled();
        if(flag)
        {
            if(fourth < 0)
                throw new EOFException(ERROR_MESSAGE);
            // A '=' in third place means a single byte: "TQ==" gives T=19 and Q=16, so
            // (19<<2)|(16>>4) = 77, which is stored in out[2] and read from index 2.
            if(third == 61)
            {
                int value = (DECODE_TABLE[first] & 0xff) << 2 & 0xff | (DECODE_TABLE[second] & 0xff) >> 4;
                out[2] = value;
                return 2;
            }
        }
        // A '=' in fourth place yields two bytes, stored in out[1] and out[2].
        if(fourth == 61)
        {
            byte a = DECODE_TABLE[first];
            byte b = DECODE_TABLE[second];
            byte c = DECODE_TABLE[third];
            out[1] = (a << 2 & 0xff | b >> 4) & 0xff;
            out[2] = (b << 4 & 0xff | c >> 2) & 0xff;
            return 1;
        } else
        {
            // In a full group, "TWFu" maps to 19, 22, 5 and 46, giving 76|1 = 77, (352&0xff)|1 =
            // 97 and (320&0xff)|46 = 110; the masks drop bits shifted above eight.
            int a = DECODE_TABLE[first];
            int b = DECODE_TABLE[second];
            int c = DECODE_TABLE[third];
            int d = DECODE_TABLE[fourth];
            out[0] = (a << 2 & 0xff | b >> 4) & 0xff;
            out[1] = (b << 4 & 0xff | c >> 2) & 0xff;
            out[2] = (c << 6 & 0xff | d) & 0xff;
            return 0;
        }
    }

    // reverses the XOR applied to a string literal
    private static String decode(String s)
    {
        // Each character is XORed with 15 ^ key, with the key cycling through seven values by
        // position, so applying the same pass again restores the input.
        char chars[] = s.toCharArray();
        int i = 0;
        while(i < chars.length)
        {
            int key;
            switch(i % 7)
            {
            case 0:
                key = 5;
                break;
            case 1:
                key = 63;
                break;
            case 2:
                key = 71;
                break;
            case 3:
                key = 122;
                break;
            case 4:
                key = 91;
                break;
            case 5:
                key = 6;
                break;
            default:
                key = 93;
                break;
            }
            chars[i] = (char)(chars[i] ^ (15 ^ key));
            i++;
        }
        // intern() returns the pooled instance for equal text.
        return new String(chars).intern();
    }

    InputStream in;
    int buffer[];
    /**
     * Index of the next byte to return; 3 means the buffer is empty.
     */
    int bufferPos;
    private static final byte DECODE_TABLE[];
    private static final String ERROR_MESSAGE;

    static
    {
        ERROR_MESSAGE = decode("");
        // The table is indexed by ASCII code; unset entries, including '=', stay 0, and codes of
        // 128 or more fall outside it.
        DECODE_TABLE = new byte[128];
        // Uppercase letters map to 0–25, lowercase to 26–51 and digits to 52–61; for example 'a'
        // (97) gives 26.
        for(int i = 65; i <= 90; i++)
            DECODE_TABLE[i] = (byte)(i - 65);

        for(int i = 97; i <= 122; i++)
            DECODE_TABLE[i] = (byte)(i - 97 + 26);

        for(int i = 48; i <= 57; i++)
            DECODE_TABLE[i] = (byte)(i - 48 + 52);

        DECODE_TABLE[43] = 62;
        DECODE_TABLE[47] = 63;
    }
}
