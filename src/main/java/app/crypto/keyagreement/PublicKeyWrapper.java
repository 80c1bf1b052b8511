/*
 * A public key that also exposes its BouncyCastle key parameters directly.
 */
package app.crypto.keyagreement;

import java.security.PublicKey;

import org.bouncycastle.crypto.params.AsymmetricKeyParameter;

/**
 * A public key that hands on its own key parameters, so that the agreement need not derive them.
 */
public interface PublicKeyWrapper extends PublicKey
{

	AsymmetricKeyParameter getKeyParameter();
}
