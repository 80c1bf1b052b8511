/*
 * Drives AbstractCipher through a small subclass that only buffers input until doFinal. On
 * encryption it prepends one random byte r and adds r to every byte; on decryption it strips the
 * first byte and subtracts it. The tests check three things: results land in the caller's array at
 * an offset, output sizes follow the mode, and short buffers are refused. They also check that
 * ciphering still runs while the static passthrough flag is on.
 */
package crypto.cipher.base;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;

import javax.crypto.ShortBufferException;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

class AbstractCipherTest {

    /** A caller's hybrid cipher: encryption prefixes a random byte and adds it to every byte. */
    static class ShiftCipher extends AbstractCipher {
        /**
         * Holds every byte given since init, and doFinal drains it. Both size methods therefore
         * count bytes that are still buffered.
         */
        private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        private SecureRandom random;

        @Override
        protected int computeOutputSize(int inputLen) {
            // Encryption adds the prefix byte, so 3 new bytes with an empty buffer need 4.
            return buffer.size() + inputLen + 1;
        }

        @Override
        protected int computeFinalOutputSize(int inputLen) {
            // Decryption drops the prefix byte, so 3 bytes need 2.
            return buffer.size() + inputLen - 1;
        }

        @Override
        protected void initCipherEncrypt(Key key, AlgorithmParameterSpec params, SecureRandom random) {
            this.random = random;
            buffer.reset();
        }

        @Override
        protected void initCipherDecrypt(Key key, AlgorithmParameterSpec params) {
            buffer.reset();
        }

        @Override
        public byte[] update(byte[] input, int inputOffset, int inputLen) {
            buffer.write(input, inputOffset, inputLen);
            return new byte[0];
        }

        @Override
        public byte[] doFinal(byte[] input, int inputOffset, int inputLen) {
            update(input, inputOffset, inputLen);
            byte[] data = buffer.toByteArray();
            buffer.reset();
            // State 1 takes the encrypting branch. The first test relies on the one-argument
            // initEncrypt handing over a non-null SecureRandom, because random.nextInt() is called
            // here.
            if (state == 1) {
                byte[] out = new byte[data.length + 1];
                out[0] = (byte) random.nextInt();
                for (int i = 0; i < data.length; i++) {
                    out[i + 1] = (byte) (data[i] + out[0]);
                }
                return out;
            }
            // Any other state decrypts. With data {5, 15, 25, 35, 45} the key byte is 5 and the
            // result is {10, 20, 30, 40}.
            byte[] out = Arrays.copyOfRange(data, 1, data.length);
            for (int i = 0; i < out.length; i++) {
                out[i] -= data[0];
            }
            return out;
        }
    }

    private static final Key KEY = new SecretKeySpec(new byte[16], "RAW");

    @Test
    void encryptsAndDecryptsIntoTheCallersBuffer() throws Exception {
        byte[] plain = {10, 20, 30, 40};
        ShiftCipher cipher = new ShiftCipher();
        cipher.initEncrypt(KEY);
        // Two spare leading bytes check that doFinal writes at the given offset. Four plain bytes
        // need 5 encrypted ones.
        byte[] encrypted = new byte[2 + cipher.getOutputSize(plain.length)];
        int written = cipher.doFinal(plain, 0, plain.length, encrypted, 2);

        cipher.initDecrypt(KEY);
        byte[] decrypted = new byte[cipher.getOutputSize(written)];
        // Passing only the prefix byte through update buffers it and writes nothing. doFinal then
        // gets the remaining written - 1 = 4 bytes and still restores the whole plaintext.
        cipher.update(encrypted, 2, 1, decrypted, 0);
        int read = cipher.doFinal(encrypted, 3, written - 1, decrypted, 0);

        assertEquals(5, written);
        assertEquals(4, read);
        assertArrayEquals(plain, decrypted);
    }

    @Test
    void refusesAnOutputBufferShorterThanTheModesOutputSize() throws Exception {
        ShiftCipher cipher = new ShiftCipher();
        cipher.initEncrypt(KEY, new SecureRandom());
        assertEquals(4, cipher.getOutputSize(3));
        // Both calls need 4 bytes under the encrypt size rule. A 3-byte output therefore fails
        // even for update, which would actually return nothing.
        assertThrows(ShortBufferException.class, () -> cipher.doFinal(new byte[3], 0, 3, new byte[3], 0));
        assertThrows(ShortBufferException.class, () -> cipher.update(new byte[3], 0, 3, new byte[3], 0));

        cipher.initDecrypt(KEY);
        assertEquals(2, cipher.getOutputSize(3));
    }

    @Test
    void passthroughStillRunsTheCipher() throws Exception {
        ShiftCipher cipher = new ShiftCipher();
        cipher.initDecrypt(KEY);
        byte[] decrypted = new byte[4];
        // Passthrough is a static switch shared by all ciphers, so the finally block turns it off
        // again for the other tests. The decrypted result shows that the cipher still ran.
        CipherBase.setPassthrough(true);
        try {
            assertEquals(4, cipher.doFinal(new byte[] {5, 15, 25, 35, 45}, 0, 5, decrypted, 0));
        } finally {
            CipherBase.setPassthrough(false);
        }
        assertArrayEquals(new byte[] {10, 20, 30, 40}, decrypted);
    }
}
