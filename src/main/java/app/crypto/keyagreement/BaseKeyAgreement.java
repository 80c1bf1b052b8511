/*
 * Adapts a Bouncy Castle ECVKOAgreement to the JCA key-agreement SPI through BaseAgreementSpi. A
 * caller first initialises with an elliptic-curve private key and optional user keying material,
 * which primes the agreement. Then a single final doPhase with the peer's public key computes the
 * shared value and stores it in output, and calcSecret hands it back to the base class. Message
 * fragments for the exceptions are built once into a static table when the class loads.
 */
package app.crypto.keyagreement;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import org.bouncycastle.asn1.x9.X9IntegerConverter;
import org.bouncycastle.crypto.DerivationFunction;
import org.bouncycastle.crypto.agreement.ECVKOAgreement;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithUKM;
import org.bouncycastle.jcajce.provider.asymmetric.util.BaseAgreementSpi;
import org.bouncycastle.jcajce.provider.asymmetric.util.ECUtil;
import org.bouncycastle.jcajce.spec.UserKeyingMaterialSpec;
import org.bouncycastle.jce.interfaces.ECPrivateKey;
import org.bouncycastle.jce.interfaces.ECPublicKey;

/**
 * Base class for key agreement implementations.
 */
public  class BaseKeyAgreement extends BaseAgreementSpi   
{          
	/**
	 * Per-position mask that unpack cycles every seven characters and combines with the caller's
	 * key.
	 */
	private static final int[] KEY_MASK	=	{ 121, 73, 104, 83, 49, 113, 71 };

	private static final String stringTable[];

	private static final X9IntegerConverter helper;
	
	static
	{
		final String[] table	=	new String[8];
		java.util.Arrays.fill(table, "");
		// The count returned by the first call is the start index of the second, so the two sets
		// of segments fill the table contiguously.
		final int count	=	unpack( "", 76, table, 0 );
		unpack( "", 95, table, count );
		stringTable	=	table;
		helper	=	new X9IntegerConverter();
	}

	/**
	 * Decodes length-prefixed, XOR-masked segments into the table, starting at the given index.
	 */
	private static int unpack(final String packed, final int key, final String[] table, int index)
	{
		final int	length	=	packed.length();
		// The first segment has a fixed length of 33, and each later one is preceded by one char
		// holding its length. For a 39-char input, chars 0–32 form segment one, char 33 holds 5,
		// and chars 34–38 form segment two, ending at position 39.
		int	segmentLength	=	33;
		int	position	=	0;

		// An empty input writes nothing and returns the index unchanged.
		if	(length == 0)
		{
			return index;
		}
		while (true)
		{
			final char[] chars	=	packed.substring( position, position + segmentLength ).toCharArray();
			int	i	=	0;
			do
			{
				// Each char is XORed with key ^ mask, with the mask index restarting at zero for
				// each segment; XORing twice with the same value restores the input.
				chars[i]	^=	(char) ( key ^ KEY_MASK[ i % 7 ] );
				i++;
			}
			while (i < chars.length);

			table[index++]	=	new String( chars ).intern();

			position	+=	segmentLength;
			if	(position >= length)
			{
				return index;
			}
			segmentLength	=	packed.charAt( position );
			position++;
		}
	}
    
    //
    // internal state
    //

    private ECVKOAgreement	agreement;	
    /**
     * Null until initialisation; engineDoPhase uses it only to detect that init has happened.
     */
    private ECDomainParameters			privateKeyParams;
    /**
     * Raw agreement result from the last doPhase, returned unchanged by calcSecret.
     */
    private byte[]						output;
    private String						algorithmName;
	

    
    //
    // constructor
    //

    protected BaseKeyAgreement(
        final String            algorithmName,
        final ECVKOAgreement agreement,
        final DerivationFunction      kdf)
    {
        super(algorithmName, kdf);
        
        this.algorithmName	=   algorithmName;
        this.agreement 	=   agreement;
    }
 
    
    @Override
    protected Key engineDoPhase(final Key key, final boolean lastPhase) throws InvalidKeyException, IllegalStateException
    {        
        if	(this.privateKeyParams == null)
        {
            // Init must precede doPhase, and only a single, final phase is supported.
            throw new IllegalStateException( this.algorithmName + stringTable[ 7] );
        }
        
        if	(!lastPhase)
        {
            throw new IllegalStateException( this.algorithmName + stringTable[ 6] );
        }

        if	(!( key instanceof PublicKey ))
        {
            throw new InvalidKeyException( this.algorithmName + stringTable[ 2] + simpleName( ECPublicKey.class ) + stringTable[ 3] );
        }
        
        final AsymmetricKeyParameter pubKey	=	toPublicParams( (PublicKey) key );
        
        try
        {
            this.output	=	this.agreement.calculateAgreement(pubKey);
        }
        catch (final Exception e)
        {
            // Any failure from the agreement is wrapped with its message appended, and the
            // original exception is kept as the cause.
            throw new AgreementFailedException(this, stringTable[ 5] + e.getMessage(), e);
        }
        
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void engineInit(final Key key, final AlgorithmParameterSpec params, final SecureRandom random) throws InvalidKeyException, InvalidAlgorithmParameterException
    {
        // Only null or a UserKeyingMaterialSpec is accepted.
        if	(( params != null ) && (!( params instanceof UserKeyingMaterialSpec )))
        {
            throw new InvalidAlgorithmParameterException( stringTable[ 0] );
        }
            
        this.initWithPrivateKey(key, params);
    }

    @Override
    protected void engineInit(final Key key, final SecureRandom random) throws InvalidKeyException
    {
        this.initWithPrivateKey(key, null);
    }

    private void initWithPrivateKey(final Key key, final AlgorithmParameterSpec params) throws InvalidKeyException
    {
        if	(!( key instanceof PrivateKey ))
        {
            throw new InvalidKeyException( this.algorithmName + stringTable[ 1] + simpleName( ECPrivateKey.class ) + stringTable[ 4] );
        }

        final ECPrivateKeyParameters privateKey	=	(ECPrivateKeyParameters) ECUtil.generatePrivateKeyParameter( (PrivateKey) key );               

        this.privateKeyParams	=	privateKey.getParameters();
        
        // Stores the user keying material in the inherited ukmParameters, or null when none was
        // given; the agreement is initialised with it alongside the private key.
        this.ukmParameters	=	(( params instanceof UserKeyingMaterialSpec ) ? ((UserKeyingMaterialSpec) params).getUserKeyingMaterial() : null);
        
        this.agreement.init
        (
            new ParametersWithUKM(privateKey, this.ukmParameters)
        );
    }

    private static String simpleName(final Class clazz)
    {
        final String	fullName	=	clazz.getName();
        
        // lastIndexOf returns -1 when there is no dot, so the whole name is kept; for
        // org.bouncycastle.jce.interfaces.ECPublicKey this yields ECPublicKey.
        return fullName.substring( fullName.lastIndexOf('.') + 1 );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected byte[] calcSecret()
    {
        return this.output;
    }
    
    static AsymmetricKeyParameter toPublicParams(final PublicKey pubKey) throws InvalidKeyException
    {
        // Wrapped keys already carry their parameters, so the ECUtil conversion is skipped for
        // them.
        if (pubKey instanceof PublicKeyWrapper)
        {
            return ((PublicKeyWrapper) pubKey).getKeyParameter();
        }
        
        return (ECUtil.generatePublicKeyParameter(pubKey));               
    }
}
