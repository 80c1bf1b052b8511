package app.crypto.keyagreement;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import app.security.api.keys.AgreementPrivateKey;
import app.security.api.keys.AgreementPublicKey;
import app.security.common.util.Marker;
import app.security.crypto.provider.asymmetric.keys.ProviderPublicKey;
import app.security.crypto.provider.asymmetric.util.AgreementSpiSupport;
import app.security.crypto.provider.asymmetric.util.KeyParameterUtil;
import app.security.crypto.spec.AgreementParameterSpec;
import app.security.permission.Provider;
import app.security.permission.agreement.ElementHandler;
import app.security.permission.params.AgreementInitParameters;
import app.security.permission.params.AsymmetricKeyParameter;
import app.security.permission.params.DomainParameters;
import app.security.permission.params.PrivateKeyParameter;

/**
 * Base class for key agreement implementations.
 */
public  class BaseKeyAgreement extends AgreementSpiSupport   
{          
	private static final int[] KEY_MASK	=	{ 121, 73, 104, 83, 49, 113, 71 };

	private static final String stringTable[];

	private static final Marker helper;
	
	static
	{
		final String[] table	=	new String[8];
		final int count	=	unpack( "", 76, table, 0 );
		unpack( "", 95, table, count );
		stringTable	=	table;
		helper	=	new Marker();
	}

	/**
	 * Decodes length-prefixed, XOR-masked segments into the table, starting at the given index.
	 */
	private static int unpack(final String packed, final int key, final String[] table, int index)
	{
		final int	length	=	packed.length();
		int	segmentLength	=	33;
		int	position	=	0;

		while (true)
		{
			final char[] chars	=	packed.substring( position, position + segmentLength ).toCharArray();
			int	i	=	0;
			do
			{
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

    private ElementHandler	cipherCore;	
    private DomainParameters			privateKeyParams;
    private byte[]						output;
    private String						algorithmName;
	

    
    //
    // constructor
    //

    protected BaseKeyAgreement(
        final String            algorithmName,
        final ElementHandler cipherCore,
        final Provider      provider)
    {
        super(algorithmName, provider);
        
        this.algorithmName	=   algorithmName;
        this.cipherCore 	=   cipherCore;
    }
 
    
    @Override
    protected Key engineDoPhase(final Key key, final boolean lastPhase) throws InvalidKeyException, IllegalStateException
    {        
        if	(this.privateKeyParams == null)
        {
            throw new IllegalStateException( this.algorithmName + stringTable[ 7] );
        }
        
        if	(!lastPhase)
        {
            throw new IllegalStateException( this.algorithmName + stringTable[ 6] );
        }

        if	(!( key instanceof PublicKey ))
        {
            throw new InvalidKeyException( this.algorithmName + stringTable[ 2] + simpleName( AgreementPublicKey.class ) + stringTable[ 3] );
        }
        
        final AsymmetricKeyParameter pubKey	=	toPublicParams( (PublicKey) key );
        
        try
        {
            this.output	=	this.cipherCore.calculateAgreement(pubKey);
        }
        catch (final Exception e)
        {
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
        if	(( params != null ) && (!( params instanceof AgreementParameterSpec )))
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
            throw new InvalidKeyException( this.algorithmName + stringTable[ 1] + simpleName( AgreementPrivateKey.class ) + stringTable[ 4] );
        }

        final PrivateKeyParameter privateKey	=	(PrivateKeyParameter) KeyParameterUtil.toPrivateKeyParameter( (PrivateKey) key );               

        this.privateKeyParams	=	privateKey.getParameters();
        
        this.parameterBytes	=	(( params instanceof AgreementParameterSpec ) ? ((AgreementParameterSpec) params).getBytes() : null);
        
        this.cipherCore.init
        (
            new AgreementInitParameters(privateKey, this.parameterBytes)
        );
    }

    private static String simpleName(final Class clazz)
    {
        final String	fullName	=	clazz.getName();
        
        return fullName.substring( fullName.lastIndexOf('.') + 1 );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected byte[] getOutput()
    {
        return this.output;
    }
    
    static AsymmetricKeyParameter toPublicParams(final PublicKey pubKey) throws InvalidKeyException
    {
        if (pubKey instanceof ProviderPublicKey)
        {
            return ((PublicKeyWrapper) pubKey).getKeyParameter();
        }
        
        return (KeyParameterUtil.toPublicKeyParameter(pubKey));               
    }
}
