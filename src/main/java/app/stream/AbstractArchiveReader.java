/*
 * Reads an incoming stream of a given content type and sends it to one of three overridable hooks:
 * signed data, enveloped data or a plain body. createWrapper must run first on an archive
 * connection, because it stores the reader's digest calculators and apply's signed branch reads
 * them. Signed content is read fully into memory and checked against those digests. Enveloped
 * content is parsed from the stream. Every hook throws by default, so a subclass must override
 * each one its content types can reach. CMS errors come back out as MimeException.
 */
package app.stream;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.cms.CMSEnvelopedDataParser;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.OriginatorInformation;
import org.bouncycastle.cms.RecipientInformationStore;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.operator.DigestCalculator;
import org.bouncycastle.util.Store;
import org.bouncycastle.util.io.Streams;

import app.io.Codec;
import app.io.Connection;
import app.io.Describable;
import app.io.MimeException;
import app.io.PassThroughDecoder;
import app.io.StreamWrapper;

public abstract class AbstractArchiveReader implements Codec
{
	/**
	 * Null until createWrapper sees an archive connection; the signed branch of apply reads it
	 * without a check.
	 */
	private DigestCalculator[] digestCalculators;
	/**
	 * Replaced on each archive connection, so it holds only the most recent reader.
	 */
	private ArchiveReader reader;

	public StreamWrapper createWrapper(Describable describable, Connection connection)
	{
		// A non-archive connection gets a pass-through decoder and leaves both fields as they
		// were.
		if (connection.isArchive())
		{
			reader = new ArchiveReader(describable, connection);
			// The digest calculators are taken from this reader so apply can later finalize them
			// for the same content.
			digestCalculators = reader.getDigestCalculators();

			return reader;
		}

		return new PassThroughDecoder();
	}

	public void apply(Describable describable, Connection connection,
			InputStream inputStream) throws IOException
	{
		try
		{
			final String contentType = connection.getContentType();

			// A null content type fails here with NullPointerException. Entries 6 and 0 of the
			// string table select the signed path.
			if (contentType.equals(strings[6]) || contentType.equals(strings[0]))
			{
				// Keys are algorithm OIDs and values are digest bytes. If two calculators use the
				// same algorithm, the later one overwrites the earlier.
				Map digests = new HashMap<>();

				// Each calculator's stream is closed before its digest is collected.
				for (int i = 0; i != digestCalculators.length; i++)
				{
					digestCalculators[i].getOutputStream().close();
					digests.put(digestCalculators[i].getAlgorithmIdentifier().getAlgorithm(), digestCalculators[i].getDigest());
				}

				// The whole remaining stream is buffered in memory before parsing.
				byte[] data = Streams.readAll(inputStream);
				// Passing precomputed digests makes BouncyCastle check signers against them
				// instead of hashing content itself.
				CMSSignedData signedData = new CMSSignedData(digests, data);

				readSignedData(describable, connection, signedData.getCertificates(),
						signedData.getCRLs(), signedData.getAttributeCertificates(), signedData.getSignerInfos());
			}
			else if (contentType.equals(strings[1]) || contentType.equals(strings[5]))
			{
				// Unlike the signed path, the enveloped parser reads the stream incrementally
				// rather than buffering it.
				CMSEnvelopedDataParser decoder = new CMSEnvelopedDataParser(inputStream);
				readEnvelopedData(describable, connection, decoder.getOriginatorInfo(), decoder.getRecipientInfos());
				decoder.close();
			}
			else
			{
				// Unless a subclass overrides readBody, this throws IllegalStateException.
				readBody(describable, connection, inputStream);
			}
		}
		catch (CMSException e)
		{
			// The CMS error text is appended to a prefix from the string table, and the cause is
			// kept.
			throw new MimeException(strings[4] + e.getMessage(), e);
		}
	}

	/**
	 * A subclass overrides this to handle content types that match neither CMS branch.
	 */
	public void readBody(Describable describable, Connection connection,
			InputStream inputStream) throws IOException
	{
		throw new IllegalStateException(strings[7]);
	}

	public void readSignedData(Describable describable, Connection connection,
			Store certificates, Store crls, Store attributeCertificates,
			SignerInformationStore signerInfos) throws IOException, CMSException
	{
		throw new IllegalStateException(strings[2]);
	}

	public void readEnvelopedData(Describable describable, Connection connection,
			OriginatorInformation originatorInfo, RecipientInformationStore recipientInfos) throws IOException, CMSException
	{
		throw new IllegalStateException(strings[3]);
	}

	/**
	 * Filled once by the static initializer. Indices 0 to 7 are read by apply and the default
	 * hooks.
	 */
	private static final String[] strings;

	// Each chunk is XOR-decoded with its seed and a key cycling over seven values;
	// a chunk of at most one char is decoded before its length is checked.
	static
	{
		String[] values = new String[8];
		// Filling every slot first means any slot the chunk loops don't reach is not null.
		java.util.Arrays.fill(values, "");
		int index = 0;

		String decode0 = "";
		int seed_0 = 31;
		int length_0 = decode0.length();
		char base_0 = '\u001d'; // 29
		// Worked trace: counter becomes 0, chunk 0 to 28 is decoded, counter moves to 29, and the
		// char there gives the next chunk's length, which starts at 30.
		int counter_0 = -1;

		for (;length_0 > 0;)
		{
			counter_0 = counter_0 + 1;
			char[] buffer_0 = decode0.substring(counter_0, counter_0 + base_0).toCharArray();
			int position_0 = 0;

			do
			{
				int char_0 = buffer_0[position_0];

				// The key for position p is the seed XOR the table entry for p mod 7; for example,
				// position 8 uses 31 XOR 49.
				int decoded_0 = char_0 ^ (seed_0 ^ ((position_0 % 7) == 0 ? 39 :
								(position_0 % 7) == 1 ? 49 :
								(position_0 % 7) == 2 ? 77 :
								(position_0 % 7) == 3 ? 96 :
								(position_0 % 7) == 4 ? 97 :
								(position_0 % 7) == 5 ? 17 :
								68));

				buffer_0[position_0] = (char) decoded_0;
				position_0 = position_0 + 1;
			}
			while (position_0 < buffer_0.length);

			values[index++] = new String(buffer_0).intern();

			counter_0 = counter_0 + base_0;

			if (counter_0 >= length_0)
			{
				break;
			}

			base_0 = decode0.charAt(counter_0);
		}

		// Same scheme as the block above, with seed 48 and a first chunk of 27. Its results follow
		// the first block's entries in the table.
		String decode1 = "";
		int seed_1 = 48;
		int length_1 = decode1.length();
		char base_1 = '\u001b'; // 27
		int counter_1 = -1;

		for (;length_1 > 0;)
		{
			counter_1 = counter_1 + 1;
			char[] buffer_1 = decode1.substring(counter_1, counter_1 + base_1).toCharArray();
			int position_1 = 0;

			do
			{
				int char_1 = buffer_1[position_1];

				int decoded_1 = char_1 ^ (seed_1 ^ ((position_1 % 7) == 0 ? 39 :
								(position_1 % 7) == 1 ? 49 :
								(position_1 % 7) == 2 ? 77 :
								(position_1 % 7) == 3 ? 96 :
								(position_1 % 7) == 4 ? 97 :
								(position_1 % 7) == 5 ? 17 :
								68));

				buffer_1[position_1] = (char) decoded_1;
				position_1 = position_1 + 1;
			}
			while (position_1 < buffer_1.length);

			values[index++] = new String(buffer_1).intern();

			counter_1 = counter_1 + base_1;

			if (counter_1 >= length_1)
			{
				break;
			}

			base_1 = decode1.charAt(counter_1);
		}

		strings = values;
	}
}
