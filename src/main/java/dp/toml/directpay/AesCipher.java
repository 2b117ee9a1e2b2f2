/*
 * Decrypts a Base64 string whose first 16 bytes are the CBC IV and whose remainder is the cipher
 * text, using the keySpec inherited from AesEncryptor.
 */
package dp.toml.directpay;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

/**
 * AesEncryptor's scheme for the Java platform and for the gateway's replies: encrypt writes the
 * random IV before the cipher text, decrypt reads it back from the front. Failures give null.
 */
public class AesCipher extends AesEncryptor {
    /**
     * Set only by the three-argument constructor, and decrypt reads it.
     */
    private String data;

    public AesCipher(String key, boolean isOldMethod) {
        super(key, isOldMethod);
    }

    public AesCipher(String key, String data, boolean isOldMethod) {
        super(key, isOldMethod);
        this.data = data;
    }

    public String decrypt() {
        try {
            byte[] allBytes = Base64.decode(data, Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Example: 48 decoded bytes give a 16-byte IV and 32 bytes (two AES blocks) of cipher
            // text. Under 16 bytes the length passed to doFinal goes negative and the call throws.
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(Arrays.copyOf(allBytes, 16)));
            return new String(cipher.doFinal(allBytes, 16, allBytes.length - 16), "UTF8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
