/*
 * A FileInputStream gets a buffer because each of its reads reaches the file; every other stream,
 * even null, comes back unchanged.
 */
package app.stream;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/** Buffers a file stream; other streams are used as they are. */
class StreamUtils
{
	static InputStream wrap(InputStream in)
	{
		return in instanceof FileInputStream ? new BufferedInputStream(in) : in;
	}
}
