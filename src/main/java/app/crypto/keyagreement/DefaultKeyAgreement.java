package app.crypto.keyagreement;

import app.security.permission.agreement.ElementHandler;
import app.security.permission.basic.BaseLockHandler;

public class DefaultKeyAgreement extends BaseKeyAgreement    
{  
	private static final int[] KEY_MASK	=	{ 1, 87, 104, 52, 67, 112, 12 };
	
	private static final String defaultName;

	static
	{
		// XOR-masked algorithm name
		final char[] chars	=	"".toCharArray();
		int i	=	0;
		do
		{
			chars[i]	^=	(char) ( 122 ^ KEY_MASK[ i % 7 ] );
			i++;
		}
		while (i < chars.length);

		defaultName	=	new String( chars ).intern();
	}
    
    public DefaultKeyAgreement()
    {
    	
        super(defaultName, new ElementHandler(new BaseLockHandler()), null);
    }
}
