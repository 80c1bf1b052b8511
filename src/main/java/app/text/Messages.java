package app.text;

public class Messages
{
	public static String messageD;

	public static String messageC;

	public static String messageB;

	public static String messageF;
	
	public static String messageH;
	
	public static String messageReadFailed;
	
	public static String messageA;
	
	public static String messageG;
	
	public static String messagePreprocessFailed;
	
	public static String messageCloseFailed;
	
	public static String messageFileNotFound;
	
	public static String messageE;

	private static int mode;

	static 
	{
		// Decode the message table, chunk by chunk, from two encoded blocks.
		String[] decoded = new String[12];
		java.util.Arrays.fill(decoded, "");

		int count = 0;

		String data = "";

		int dataLength = "".length();

		char chunkLength = '5';

		int offset = -1;

		setMode(0);

		int key = 127;

		boolean lastBlock = false;

		while (dataLength > 0)
		{
			offset++;

			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();

			int pos = 0;

			do
			{
				int mask;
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

			if ((offset += chunkLength) < dataLength)
			{
				chunkLength = data.charAt(offset);
				continue;
			}

			if (lastBlock)
			{
				break;
			}

			data = "";
			dataLength = "".length();
			chunkLength = '.';
			offset = -1;
			key = 125;
			lastBlock = true;
		}
		
		messageA = decoded[6];

		messageB = decoded[4];

		messageC = decoded[5];

		messageD = decoded[9];

		messageE = decoded[0];

		messageF = decoded[8];

		messageG = decoded[1];

		messageH = decoded[7];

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
		return (getMode()==0 ? 16 : 0) | 0 | 0;
	}
		

}
