/*
 * An InvalidKeyException for a failed key agreement that keeps the underlying failure as its
 * cause, so catching InvalidKeyException covers it.
 */
package app.crypto.keyagreement;

import java.security.InvalidKeyException;

/**
 * Thrown when the agreement cannot be calculated; carries the failure as its cause.
 */
public class AgreementFailedException extends InvalidKeyException
{

	public AgreementFailedException(BaseKeyAgreement agreement, String message, Throwable cause)
	{
		super(message, cause);
	}
}
