/*
 * Gives ciphers without mode, padding or block size a shared front end: every init overload
 * funnels into one of two subclass hooks after recording state 1 for encryption or 2 for
 * decryption. getOutputSize reads that state, together with the passthrough flag in CipherBase, to
 * pick between two subclass size computations. The buffer forms of update and doFinal call the
 * array-returning abstract forms and copy the result into the caller's buffer, checking its length
 * first unless a CipherBase flag turns the check off. Exception messages come from a table built
 * once at class load.
 */
package crypto.cipher.base;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.ShortBufferException;

import org.bouncycastle.crypto.CryptoServicesRegistrar;

import core.runtime.env.Environment;

/**
 * Base cipher that ignores mode and padding, routes the init overloads
 * to two abstract init hooks and checks output buffer sizes.
 *
 * @see CipherBase
 */
public abstract class AbstractCipher extends CipherBase {

    /**
     * Returned as-is by getParameters; this class never assigns it, so it stays null unless a
     * subclass sets it.
     */
    protected AlgorithmParameterSpec paramSpec;

    /**
     * Messages for the exceptions thrown below, read at indexes 0 to 3.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[4];
        // Filling first means any slot the decoding does not reach still holds a non-null String.
        java.util.Arrays.fill(decoded, "");
        // The second call starts at the index the first one returned, so both packed sections
        // append into the same array.
        int count = decodeStrings(decoded, 0, "", '\u0018', 45);
        decodeStrings(decoded, count, "", 'K', 56);
        strings = decoded;
    }

    // The first segment length is given; every further segment is prefixed with its length as a char
    private static int decodeStrings(String[] out, int count, String packed,
            char firstLength, int key) {
        int length = packed.length();
        char segmentLength = firstLength;
        // Starting at -1 lets the increment at the top of the loop step over each length char;
        // with a first length of 3, chars 0 to 2 form a segment, char 3 gives the next length and
        // that segment starts at 4.
        int pos = -1;
        // Empty input leaves out untouched and returns the incoming count.
        if (length == 0) {
            return count;
        }
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven constants by char index, and each char is XORed
                // with key ^ mask, so applying the same step twice restores the char.
                switch (index % 7) {
                    case 0:
                        mask = 83;
                        break;
                    case 1:
                        mask = 70;
                        break;
                    case 2:
                        mask = 65;
                        break;
                    case 3:
                        mask = 6;
                        break;
                    case 4:
                        mask = 58;
                        break;
                    case 5:
                        mask = 86;
                        break;
                    default:
                        mask = 39;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning makes equal decoded strings share one instance.
            out[count++] = new String(chars).intern();
            if ((pos += segmentLength) < length) {
                segmentLength = packed.charAt(pos);
            } else {
                return count;
            }
        }
    }

    /**
     * Mode and padding requests are accepted and ignored.
     */
    @Override
    protected final void setMode(String mode) {}
    @Override
    protected final void setPadding(String padding) {}

    @Override
    public final int getBlockSize() { return 0; }
    @Override
    public final byte[] getIv() { return null; }
    @Override
    public final AlgorithmParameterSpec getParameters() { return paramSpec; }

    @Override
    public final int getOutputSize(int inputLen) {
        // state 1 is set by initEncrypt
        if (!CipherBase.isPassthrough() && state == 1) {
            return computeOutputSize(inputLen);
        } else {
            return computeFinalOutputSize(inputLen);
        }
    }

    protected abstract int computeOutputSize(int inputLen);
    protected abstract int computeFinalOutputSize(int inputLen);
    //--------------------------------------------
    public final void initEncrypt(Key key) throws InvalidKeyException {
        // Uses null parameters and the registrar's default SecureRandom; a rejected parameter
        // turns into the unchecked InvalidParameterException, so callers only have to handle
        // InvalidKeyException.
        try {
            initEncrypt(key, null, CryptoServicesRegistrar.getSecureRandom());
        } catch (InvalidAlgorithmParameterException iape) {
            throw new InvalidParameterException(strings[3]);
        }
    }

    public final void initEncrypt(Key key, SecureRandom random)
            throws InvalidKeyException {
        try {
            initEncrypt(key, null, random);
        } catch (InvalidAlgorithmParameterException iape) {
            throw new InvalidParameterException(strings[2]);
        }
    }

    @Override
    public final void initEncrypt(Key key, AlgorithmParameterSpec params,
            SecureRandom random)
            throws InvalidKeyException, InvalidAlgorithmParameterException {
        // The state is set before the hook runs, so it stays 1 even if the hook throws.
        state = 1;

        initCipherEncrypt(key, params, random);
    }

    protected abstract void initCipherEncrypt(Key key,
            AlgorithmParameterSpec params, SecureRandom random)
            throws InvalidKeyException, InvalidAlgorithmParameterException;

    @Override
    public final void initDecrypt(Key key, AlgorithmParameterSpec params) throws 
            InvalidKeyException, InvalidAlgorithmParameterException {
        // As in initEncrypt, the state 2 sticks even when the hook fails.
        state = 2;

        initCipherDecrypt(key, params);
    }

    public final void initEncrypt(Key key, AlgorithmParameterSpec params)
            throws InvalidKeyException, InvalidAlgorithmParameterException {
        initEncrypt(key, params, CryptoServicesRegistrar.getSecureRandom());
    }

    public final void initDecrypt(Key key) throws InvalidKeyException {
        try {
            initDecrypt(key, null);
        } catch (InvalidAlgorithmParameterException iape) {
            throw new InvalidParameterException(strings[2]);
        }
    }

    protected abstract void initCipherDecrypt(Key key,
            AlgorithmParameterSpec params) throws InvalidKeyException, 
            InvalidAlgorithmParameterException;

    @Override
    public abstract byte[] update(byte[] input, int inputOffset, int inputLen);

    @Override
    public final int update(byte[] input, int inputOffset, int inputLen,
            byte[] output, int outputOffset) throws ShortBufferException {
        byte[] temp;
        // when verification is off, the output buffer's size is not checked
        if (!CipherBase.isVerifying()) {
            temp = update(input, inputOffset, inputLen);
        } else {
            if (output.length < getOutputSize(inputLen)) {
                throw new ShortBufferException(strings[1]);
            }

            temp = update(input, inputOffset, inputLen);
        }
        // If fewer than temp.length slots remain after outputOffset, arraycopy throws
        // IndexOutOfBoundsException after the input has already been processed.
        System.arraycopy(temp, 0, output, outputOffset, temp.length);
        return temp.length;
    }

    @Override
    public abstract byte[] doFinal(byte[] input, int inputOffset, int inputLen)
            throws BadPaddingException;

    @Override
    public final int doFinal(byte[] input, int inputOffset, int inputLen,
            byte[] output, int outputOffset) throws ShortBufferException,
            BadPaddingException {
        // Read once on entry, so the flip below is based on the mode this call actually used.
        boolean passthrough = CipherBase.isPassthrough();
        byte[] temp;
        // in passthrough mode, the output buffer's size is not checked
        if (passthrough) {
            temp = doFinal(input, inputOffset, inputLen);
        } else {
            if (output.length < getOutputSize(inputLen)) {
                throw new ShortBufferException(strings[0]);
            }

            temp = doFinal(input, inputOffset, inputLen);
        }
        System.arraycopy(temp, 0, output, outputOffset, temp.length);
        int length = temp.length;
        // With no current environment the passthrough flag is left alone; otherwise each call
        // flips it, so the next doFinal takes the other branch and getOutputSize may change its
        // choice.
        if (Environment.current() == null) {
            return length;
        }
        CipherBase.setPassthrough(!passthrough);
        return length;
    }
}
