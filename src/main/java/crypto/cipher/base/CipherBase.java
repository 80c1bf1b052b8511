/*
 * Defines the contract of a cipher: set mode and padding, initialize for encryption or decryption,
 * then feed input through update and finish with doFinal. Subclasses record the operation in
 * state. Two static flags are shared by every subclass and caller; only passthrough has a setter,
 * and changing it affects all instances at once.
 */
package crypto.cipher.base;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.ShortBufferException;

/**
 * The operations of a cipher, and the run-time flags that its subclasses test:
 * {@link #isPassthrough()} is false and {@link #isVerifying()} true on the normal path.
 */
public abstract class CipherBase {

    private static boolean passthrough = false;
    private static boolean verifying = true;

    /** The operation the cipher was last set up for: 1 to encrypt, 2 to decrypt. */
    protected int state;

    public static boolean isPassthrough() {
        return passthrough;
    }

    public static void setPassthrough(boolean value) {
        passthrough = value;
    }

    public static boolean isVerifying() {
        return verifying;
    }

    protected abstract void setMode(String mode);

    protected abstract void setPadding(String padding);

    public abstract int getBlockSize();

    public abstract byte[] getIv();

    public abstract AlgorithmParameterSpec getParameters();

    /**
     * Gives the room a caller should reserve for the buffer forms of update and doFinal.
     */
    public abstract int getOutputSize(int inputLen);

    public abstract void initEncrypt(Key key, AlgorithmParameterSpec params, SecureRandom random)
            throws InvalidKeyException, InvalidAlgorithmParameterException;

    public abstract void initDecrypt(Key key, AlgorithmParameterSpec params)
            throws InvalidKeyException, InvalidAlgorithmParameterException;

    /**
     * The array form returns new output; the buffer form writes at outputOffset, returns the
     * count, and throws ShortBufferException when output has too little room.
     */
    public abstract byte[] update(byte[] input, int inputOffset, int inputLen);

    public abstract int update(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
            throws ShortBufferException;

    public abstract byte[] doFinal(byte[] input, int inputOffset, int inputLen) throws BadPaddingException;

    public abstract int doFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
            throws ShortBufferException, BadPaddingException;
}
