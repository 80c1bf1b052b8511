/*
 * Holds what an enveloped writer needs; build hands this context, the encryptor and the output to
 * a new EncodingSink. The entries map and the generator are reached only through the static
 * package-level accessors, while transferEncoding is a package field read directly.
 */
package app.stream;

import java.io.OutputStream;
import java.util.Map;

import org.bouncycastle.cms.CMSEnvelopedDataStreamGenerator;
import org.bouncycastle.operator.OutputEncryptor;

/**
 * The settings of an S/MIME enveloped writer: its header entries, the CMS generator that holds
 * the recipients, and the content transfer encoding; {@link #build} makes the writer.
 */
public class ProcessingContext
{
    private final Map<String, String> entries;
    private final CMSEnvelopedDataStreamGenerator cipher;
    final String transferEncoding;

    /**
     * The map and generator are kept by reference, so later changes to them show in every sink
     * built from this context.
     */
    public ProcessingContext(Map<String, String> entries, CMSEnvelopedDataStreamGenerator cipher, String transferEncoding)
    {
        this.entries = entries;
        this.cipher = cipher;
        this.transferEncoding = transferEncoding;
    }

    public EncodingSink build(OutputStream out, OutputEncryptor encryptor)
    {
        return new EncodingSink(this, encryptor, out);
    }

    static Map<String, String> getEntries(ProcessingContext context)
    {
        return context.entries;
    }

    static CMSEnvelopedDataStreamGenerator getCipher(ProcessingContext context)
    {
        return context.cipher;
    }
}
