/*
 * Builds one digest calculator for each algorithm named in the micalg parameter of a
 * multipart/signed Content-Type, then hands out one stream wrapper per part. Only part 0 is
 * digested: its header block, a CRLF, and then its body bytes, as they are read, flow through a
 * chain of tee streams into every calculator at once. Later parts get a pass-through wrapper. The
 * calculators are exposed so the digests can be read once the first part has been consumed.
 */
package app.stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.bouncycastle.operator.DefaultDigestAlgorithmIdentifierFinder;
import org.bouncycastle.operator.DigestCalculator;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.util.Strings;
import org.bouncycastle.util.io.TeeInputStream;
import org.bouncycastle.util.io.TeeOutputStream;

import app.io.Connection;
import app.io.Describable;
import app.io.PassThroughDecoder;
import app.io.StreamWrapper;
import app.io.VersionedStreamWrapper;

/**
 * The parts of a multipart/signed entity: the first part, headers and content, is fed into
 * the digests that its "micalg" parameter names; the other parts pass through.
 */
class ArchiveReader implements VersionedStreamWrapper
{
	private final DigestCalculator[] digestCalculators;

	ArchiveReader(Describable describable, Connection connection)
	{
		String names = connection.getContentTypeAttributes().get("micalg");
		if (names == null)
		{
			// Without micalg there is nothing to digest by, so construction fails at once rather
			// than when the first part is read.
			throw new IllegalStateException("no micalg in " + connection.getContentType());
		}
		// Quotes are stripped before splitting, so micalg="sha-256,sha-1" gives sha-256 and sha-1;
		// each is trimmed and upper-cased, e.g. SHA-256, before lookup.
		String[] algorithms = names.replace("\"", "").split(",");
		digestCalculators = new DigestCalculator[algorithms.length];
		for (int i = 0; i != algorithms.length; i++)
		{
			try
			{
				// The cast requires the Describable to be a ProtocolCodec; a ClassCastException
				// from any other kind is caught below and rethrown with the algorithm name.
				digestCalculators[i] = ((ProtocolCodec) describable).getDigestCalculatorProvider().get(
						new DefaultDigestAlgorithmIdentifierFinder().find(Strings.toUpperCase(algorithms[i].trim())));
			}
			catch (OperatorCreationException | RuntimeException e)
			{
				throw new IllegalStateException(algorithms[i] + ": " + e.getMessage(), e);
			}
		}
	}

	DigestCalculator[] getDigestCalculators()
	{
		return digestCalculators;
	}

	public InputStream wrap(Connection connection, InputStream source)
	{
		// The entity as a whole is not digested; only part 0 is, through forVersion.
		return source;
	}

	public StreamWrapper forVersion(int partIndex) throws IOException
	{
		// Every later part, such as the signature, is returned undigested.
		if (partIndex != 0)
		{
			return new PassThroughDecoder();
		}
		return new StreamWrapper()
		{
			public InputStream wrap(Connection part, InputStream source) throws IOException
			{
				// The chain is built anew on each call: three calculators give Tee(Tee(d0, d1),
				// d2), so each byte reaches all three.
				OutputStream digests = digestCalculators[0].getOutputStream();
				for (int i = 1; i < digestCalculators.length; i++)
				{
					digests = new TeeOutputStream(digests, digestCalculators[i].getOutputStream());
				}
				part.writeTo(digests);
				// The CRLF that ends the header block is part of the signed bytes, so it must be
				// digested between the headers and the body.
				digests.write('\r');
				digests.write('\n');
				// Body bytes reach the digests only as the caller reads them, so the part must be
				// read to its end before the digests are taken.
				return new TeeInputStream(source, digests);
			}
		};
	}
}
