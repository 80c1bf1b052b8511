package app.stream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.bouncycastle.util.Strings;

class SealedOutputStream extends OutputStream
{

    SealedOutputStream(SealingSink owner, OutputStream out, OutputStream sink, ByteArrayOutputStream buffer, OutputStream trailer)
    {
        super();
        this.owner = owner;
        this.out = out;
        this.sink = sink;
        this.buffer = buffer;
        this.trailer = trailer;
    }

    @Override
    public void write(byte bytes[])
        throws IOException
    {
        out.write(bytes);
    }

    @Override
    public void write(byte bytes[], int i, int j)
        throws IOException
    {
        out.write(bytes, i, j);
    }

    @Override
    public void write(int i)
        throws IOException
    {
        out.write(i);
    }

    @Override
    public void close()
        throws IOException
    {
        int state[] = LockHandle.getState();
        if(state != null)
        {
            // while a state is set the stream closes itself again
            close();
            return;
        }
        if(SealingSink.getMarker(owner) != null)
        {
            out.close();
            sink.write(Strings.toByteArray(labels[5]));
            sink.write(Strings.toByteArray(SealingSink.getMarker(owner)));
            sink.write(Strings.toByteArray(labels[0]));
            sink.write(Strings.toByteArray(labels[6]));
            sink.write(Strings.toByteArray(labels[3]));
            sink.write(Strings.toByteArray(labels[1]));
            sink.write(Strings.toByteArray(labels[7]));
            if(trailer != null)
                trailer.close();
            sink.write(buffer.toByteArray());
            sink.write(Strings.toByteArray(labels[4]));
            sink.write(Strings.toByteArray(SealingSink.getMarker(owner)));
            sink.write(Strings.toByteArray(labels[2]));
        }
        if(sink != null)
            sink.close();
    }

    // splits a packed literal into length-prefixed chunks and decodes each one
    private static int unpack(String packed, int length, int key, String out[], int index)
    {
        int pos = -1;
        while(packed.length() > 0)
        {
            pos++;
            out[index++] = decode(packed.substring(pos, pos + length), key);
            if((pos += length) < packed.length())
                length = packed.charAt(pos);
            else
                return index;
        }
        return index;
    }

    // reverses the XOR applied to a string literal
    private static String decode(String s, int seed)
    {
        char chars[] = s.toCharArray();
        int i = 0;
        do
        {
            int key;
            switch(i % 7)
            {
            case 0:
                key = 117;
                break;
            case 1:
                key = 33;
                break;
            case 2:
                key = 58;
                break;
            case 3:
                key = 46;
                break;
            case 4:
                key = 9;
                break;
            case 5:
                key = 117;
                break;
            default:
                key = 72;
                break;
            }
            chars[i] = (char)(chars[i] ^ (seed ^ key));
            i++;
        } while(i < chars.length);
        return new String(chars).intern();
    }

    private final OutputStream out;
    private final OutputStream sink;
    private final ByteArrayOutputStream buffer;
    private final OutputStream trailer;
    private static final String labels[];
    final SealingSink owner;

    static
    {
        String strings[] = new String[8];
        java.util.Arrays.fill(strings, "");
        int count = unpack("", '\u0002', 26, strings, 0);
        unpack("", '=', 115, strings, count);
        labels = strings;
    }
}
