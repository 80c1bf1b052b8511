package app.crypto.keyagreement;

import java.security.InvalidKeyException;

/**
 * Thrown when the agreement cannot be calculated; carries the failure as its cause.
 */
public class AgreementFailedException extends InvalidKeyException {

    private final Throwable cause;

    public AgreementFailedException(BaseKeyAgreement agreement, String message, Throwable cause) {
        super(message);
        this.cause = cause;
    }

    @Override
    public Throwable getCause() {
        return cause;
    }
}
