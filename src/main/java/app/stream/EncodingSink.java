package app.stream;

import java.io.IOException;
import java.io.OutputStream;

import org.bouncycastle.cms.CMSEnvelopedDataStreamGenerator;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.mime.encoding.Base64OutputStream;
import org.bouncycastle.operator.OutputEncryptor;
import org.bouncycastle.util.Strings;

import core.runtime.env.Environment;
import app.io.BaseConnection;
import app.io.Connection;
import app.io.MimeException;

public class EncodingSink extends BaseConnection
{

    EncodingSink(ProcessingContext processingcontext, OutputEncryptor encryptor, OutputStream outputstream)
    {
        super(new Connection(formatEntries(ProcessingContext.getEntries(processingcontext)), processingcontext.transferEncoding));
        cipher = ProcessingContext.getCipher(processingcontext);
        transferEncoding = processingcontext.transferEncoding;
        this.encryptor = encryptor;
        target = outputstream;
    }

    @Override
    public OutputStream openOutput()
        throws IOException
    {
        connection.writeTo(target);
        LockHandle.getState();
        target.write(Strings.toByteArray(names[1]));
        EncryptingOutputStream encryptingoutputstream;
        try
        {
            OutputStream outputstream = target;
            if(names[0].equals(transferEncoding))
                outputstream = new Base64OutputStream(outputstream);
            OutputStream encrypted = CommentHandler.wrap(outputstream);
            encrypted = cipher.open(encrypted, encryptor);
            encryptingoutputstream = new EncryptingOutputStream(this, encrypted, outputstream);
        }
        catch(CMSException parseexception)
        {
            throw new MimeException(parseexception.getMessage(), parseexception);
        }
        if(Environment.current() != null)
            LockHandle.setState(new int[3]);
        return encryptingoutputstream;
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
                key = 71;
                break;
            case 1:
                key = 79;
                break;
            case 2:
                key = 13;
                break;
            case 3:
                key = 49;
                break;
            case 4:
                key = 111;
                break;
            case 5:
                key = 6;
                break;
            default:
                key = 126;
                break;
            }
            chars[i] = (char)(chars[i] ^ (seed ^ key));
            i++;
        } while(i < chars.length);
        return new String(chars).intern();
    }

    private final CMSEnvelopedDataStreamGenerator cipher;
    private final String transferEncoding;
    private final OutputEncryptor encryptor;
    private final OutputStream target;

    private static final String[] names;

    static
    {
        String strings[] = new String[2];
        java.util.Arrays.fill(strings, "");
        unpack("", '\u0006', 91, strings, 0);
        names = strings;
    }
}
