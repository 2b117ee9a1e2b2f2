/*
 * Derives an AES key from a passphrase with PBKDF2 and encrypts strings with AES-CBC, returning
 * Base64 text whose decoded bytes are a fresh random IV followed by the ciphertext. The
 * constructor builds the key spec and both ciphers, so it must succeed before encrypt or
 * encryptBytes can work. encrypt stores a new IV in the shared iv field and reinitialises the
 * shared encrypt cipher on every call, so concurrent calls on one instance overwrite each other's
 * state.
 */
package dp.toml.directpay;

import android.util.Base64;

import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptor {

    // 8-byte Salt
    private static final byte[] SALT = {
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00
    };

    // Iteration count
    private static int iterationCount = 65536;
    /**
     * Shared by all instances as the source of per-call IV bytes.
     */
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * Kept after construction so encrypt can reinitialise the cipher with a new IV under the same
     * key.
     */
    SecretKeySpec keySpec;
    private Cipher encryptCipher;
    private Cipher decryptCipher;
    private byte[] iv;

    /**
     * Any failure is printed and swallowed here, which leaves the ciphers null; a later encrypt
     * then throws inside its own try and returns null.
     */
    public AesEncryptor(String passPhrase, boolean isOldMethod) {
        try {
            // Key generation for enc and desc
            int iterations = iterationCount;
            if (isOldMethod) {
                iterations = 4096;
            }

            // A 256-bit request yields 32 key bytes, so the cipher runs as AES-256 with the chosen
            // iteration count (4096 in the old mode, otherwise 65536).
            SecretKey secret = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(passPhrase.toCharArray(),
                            SALT, iterations, 256));

            keySpec = new SecretKeySpec(secret.getEncoded(), "AES");
            // Prepare the parameters to the cipthers
            AlgorithmParameterSpec paramSpec;

            // Enc process
            encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            encryptCipher.init(Cipher.ENCRYPT_MODE, keySpec);

            // Dec Process
            decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The provider picked a random IV when the encrypt cipher was initialised without one;
            // the decrypt cipher is set up with that same IV.
            paramSpec = encryptCipher.getParameters()
                    .getParameterSpec(IvParameterSpec.class);
            iv = ((IvParameterSpec) paramSpec).getIV();
            paramSpec = new IvParameterSpec(iv);
            decryptCipher.init(Cipher.DECRYPT_MODE, keySpec,
                    paramSpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: a 5-byte plaintext pads to one 16-byte block, the 16-byte IV is prepended to give
     * 32 bytes, and Base64 turns that into 44 characters plus the line terminator that DEFAULT
     * adds.
     */
    public String encrypt(String plaintext) {
        try {
            byte[] plainTextBytes = plaintext.getBytes("UTF8");
            // The IV length equals the cipher block size, 16 bytes for AES, and a new one is drawn
            // on each call so equal plaintexts give different output.
            iv = new byte[encryptCipher.getBlockSize()];
            RANDOM.nextBytes(iv);
            encryptCipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));
            byte[] buf = encryptBytes(plainTextBytes);
            byte[] allBytes = new byte[iv.length + buf.length];

            System.arraycopy(iv, 0, allBytes, 0, iv.length);

            // copying buf from 0th index
            System.arraycopy(buf, 0, allBytes, iv.length, buf.length);

            // Base64.DEFAULT inserts line breaks and ends the output with a newline, so a receiver
            // must accept or strip them.
            return new String(Base64.encode(allBytes, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Encrypts with whatever IV the cipher was last initialised with; encrypt sets a fresh one
     * just before calling this, and direct callers do not get that step.
     */
    public byte[] encryptBytes(byte[] plainTextBytes)
            throws BadPaddingException, IllegalBlockSizeException {
        return encryptCipher.doFinal(plainTextBytes);
    }
}
