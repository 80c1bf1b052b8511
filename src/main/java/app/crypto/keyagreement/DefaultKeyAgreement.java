/*
 * Fixes the base agreement to VKO over a GOST R 34.11-2012 256-bit digest, with its name built
 * from a masked literal once at class load.
 */
package app.crypto.keyagreement;

import org.bouncycastle.crypto.agreement.ECVKOAgreement;
import org.bouncycastle.crypto.digests.GOST3411_2012_256Digest;

public class DefaultKeyAgreement extends BaseKeyAgreement    
{  
	private static final int[] KEY_MASK	=	{ 1, 87, 104, 52, 67, 112, 12 };
	
	private static final String defaultName;

	static
	{
		// XOR-masked algorithm name
		final char[] chars	=	"".toCharArray();
		int i	=	0;
		// The guard is needed because a do-while runs its body once before testing, which would
		// fail on an empty array.
		if (chars.length > 0) do
		{
			chars[i]	^=	(char) ( 122 ^ KEY_MASK[ i % 7 ] );
			i++;
		}
		while (i < chars.length);

		defaultName	=	new String( chars ).intern();
	}
    
    public DefaultKeyAgreement()
    {
    	
        super(defaultName, new ECVKOAgreement(new GOST3411_2012_256Digest()), null);
    }
}
