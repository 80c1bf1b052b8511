/*
 * Holds message patterns for MessageFormat, filled once by the static initializer, along with a
 * mode value. The initializer cuts each data block into length-prefixed chunks and XORs every
 * character. Each result is interned, stored in order and then assigned to a field by its index.
 */
package app.text;

public class Messages
{
	public static String messageNoValue;

	public static String messageInvalidValue;

	public static String messageMissingElement;

	public static String messageInvalidName;
	
	public static String messageUnknownHandler;
	
	public static String messageReadFailed;
	
	public static String messageUnknownProperty;
	
	public static String messageUnexpectedElement;
	
	public static String messagePreprocessFailed;
	
	public static String messageCloseFailed;
	
	public static String messageFileNotFound;
	
	public static String messagePropertyNotFound;

	private static int mode;

	static 
	{
		// Decode the message table, chunk by chunk, from two encoded blocks.
		String[] decoded = new String[12];
		java.util.Arrays.fill(decoded, "");

		int count = 0;

		String data = "";

		int dataLength = "".length();

		// The first chunk length is this char's numeric code, and later lengths are read from the
		// data itself.
		char chunkLength = '5';

		int offset = -1;

		setMode(0);

		int key = 127;

		boolean lastBlock = false;

		while (dataLength > 0)
		{
			// Starting at -1 makes the first chunk begin at index 0. On later passes, this step
			// moves past the length character that was just read.
			offset++;

			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();

			int pos = 0;

			do
			{
				int mask;
				// The mask repeats every seven positions and is XORed with the block key. For
				// example, position 8 gives 8 % 7 = 1, so mask 111, and with key 127 the character
				// is XORed with 16.
				switch (pos % 7)
				{
					case 0:
						mask = 43;
						break;
					case 1:
						mask = 111;
						break;
					case 2:
						mask = 74;
						break;
					case 3:
						mask = 71;
						break;
					case 4:
						mask = 122;
						break;
					case 5:
						mask = 44;
						break;
					default:
						mask = 41;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			}
			while (pos < chars.length);

			decoded[count++] = new String(chars).intern();

			// When data remains, the character at the new offset holds the next chunk's length.
			if ((offset += chunkLength) < dataLength)
			{
				chunkLength = data.charAt(offset);
				continue;
			}

			if (lastBlock)
			{
				break;
			}

			// Sets up the second block with its own data, first length and key. It also sets
			// lastBlock so that the loop ends after this block.
			data = "";
			dataLength = "".length();
			chunkLength = '.';
			offset = -1;
			key = 125;
			lastBlock = true;
		}
		
		// Fields are filled by index into decoded, not in the order they are declared.
		messageUnknownProperty = decoded[6];

		messageMissingElement = decoded[4];

		messageInvalidValue = decoded[5];

		messageNoValue = decoded[9];

		messagePropertyNotFound = decoded[0];

		messageInvalidName = decoded[8];

		messageUnexpectedElement = decoded[1];

		messageUnknownHandler = decoded[7];

		messageFileNotFound = decoded[2];

		messageReadFailed = decoded[10];

		messageCloseFailed = decoded[3];

		messagePreprocessFailed = decoded[11];
	}

	public static void setMode(int mode)
	{
		Messages.mode = mode;
	}

	public static int getMode()
	{
		return mode;
	}

	public static int getFlags()
	{
		// The result is 16 while mode is 0, which is the value the initializer sets, and 0 for any
		// other mode.
		return getMode()==0 ? 16 : 0;
	}
		

}
