/*
 * Builds MimeParser writers, each with a new ProtocolCodec made from the stored name and digest
 * calculator provider. The input stream is first wrapped by StreamUtils.wrap. The two createWriter
 * variants differ only in whether a Connection is passed to the parser.
 */
package app.stream;

import java.io.IOException;
import java.io.InputStream;

import org.bouncycastle.operator.DigestCalculatorProvider;

import app.io.Connection;
import app.io.MimeParser;
import app.io.Writable;
import app.io.WriterFactory;

public class DefaultStreamFactory implements WriterFactory
{
	private final String name;
	/**
	 * Shared by every codec this factory creates.
	 */
	private final DigestCalculatorProvider source;

	public DefaultStreamFactory(String name, DigestCalculatorProvider source)
	{
		this.name = name;
		this.source = source;
	}

	public Writable createWriter(InputStream inputStream) throws IOException
	{
		return new MimeParser(new ProtocolCodec(name, source), StreamUtils.wrap(inputStream));
	}

	public Writable createWriter(Connection connection, InputStream inputStream) throws IOException
	{
		return new MimeParser(new ProtocolCodec(name, source), connection, StreamUtils.wrap(inputStream));
	}
}
