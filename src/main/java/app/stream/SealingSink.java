/*
 * Writes a detached-signature S/MIME entity in a fixed order. openOutput first writes the header
 * block built from the entries to the target, then opens the CMS generator, so content written to
 * the returned stream reaches the target while being signed. The signature goes into an in-memory
 * Base64 buffer that SealedOutputStream writes out, with getMarker's boundary, afterwards.
 */
package app.stream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import org.bouncycastle.cms.CMSSignedDataStreamGenerator;
import org.bouncycastle.mime.encoding.Base64OutputStream;

import app.io.BaseConnection;
import app.io.Connection;

/**
 * An S/MIME signed writer: writes its header entries, then the content that is written to
 * {@link #openOutput()}; the detached, Base64-encoded signature follows around the marker
 * (the multipart boundary) when that stream closes.
 */
public class SealingSink extends BaseConnection
{
    private final CMSSignedDataStreamGenerator generator;
    private final String marker;
    private final OutputStream target;

    public SealingSink(Map<String, String> entries, String encoding, CMSSignedDataStreamGenerator generator,
                       String marker, OutputStream target)
    {
        super(new Connection(formatEntries(entries), encoding));
        this.generator = generator;
        this.marker = marker;
        this.target = target;
    }

    @Override
    public OutputStream openOutput()
        throws IOException
    {
        // Headers must precede any content, so the target is first written here; calling
        // openOutput twice writes the headers twice.
        connection.writeTo(target);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        OutputStream trailer = new Base64OutputStream(buffer);
        // false keeps the content out of the signed data, making it detached. The content is
        // copied to the target through a wrapper that stays open when the generator closes, so the
        // signature can still follow.
        OutputStream content = generator.open(trailer, false, CommentHandler.wrap(target));
        return new SealedOutputStream(this, content, target, buffer, trailer);
    }

    static String getMarker(SealingSink sink)
    {
        return sink.marker;
    }
}
