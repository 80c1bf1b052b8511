/*
 * Extends BouncyCastle's S/MIME parser context with describe, which reports the default transfer
 * encoding. ArchiveReader casts its Describable to this class to reach the digest calculator
 * provider.
 */
package app.stream;

import org.bouncycastle.mime.smime.SMimeParserContext;
import org.bouncycastle.operator.DigestCalculatorProvider;

import app.io.Describable;

/** The S/MIME parser's context: default transfer encoding and the digests of signed parts. */
class ProtocolCodec extends SMimeParserContext implements Describable
{
	ProtocolCodec(String defaultEncoding, DigestCalculatorProvider digests)
	{
		super(defaultEncoding, digests);
	}

	public String describe()
	{
		return getDefaultContentTransferEncoding();
	}
}
