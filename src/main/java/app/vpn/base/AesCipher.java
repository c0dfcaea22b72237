/*
 * Decrypts data with AES in ECB mode with PKCS5 padding, using a key given as Base64 text.
 * decryptBase64 Base64-decodes the input first. decrypt turns the key text into a key with
 * keyFromBase64, gets a decrypting Cipher from createCipher, and processes the whole input in one
 * doFinal call.
 */
package app.vpn.base;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    /**
     * Decrypt data
     * @param data encrypted data
     * @param key secure key
     * @return data after decrypted
     * @throws Exception exception
     */
    public static byte[] decrypt(byte[] data, String key) throws Exception {
        Cipher cipher = createCipher(false, keyFromBase64(key));
        return cipher.doFinal(data);
    }

    public static byte[] decryptBase64(String data, String key) throws Exception {
        return decrypt(Base64.decode(data.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT), key);
    }

    public static SecretKeySpec keyFromBase64(String base64String) {
        return new SecretKeySpec(Base64.decode(base64String, Base64.DEFAULT), "AES");
    }

    public static Cipher createCipher(boolean encrypt, SecretKeySpec key) throws Exception {
        Cipher cipher = null;
        try {
            // ECB mode takes no IV, so init needs only the mode and the key.
            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(encrypt? Cipher.ENCRYPT_MODE: Cipher.DECRYPT_MODE, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cipher;
    }
}
